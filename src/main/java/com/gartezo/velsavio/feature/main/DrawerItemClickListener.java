/*
 * Turns list item clicks into MainActivity.onDrawerItemClicked calls and passes only the clicked
 * position; the parent, view and row id are dropped.
 */
package com.gartezo.velsavio.feature.main;

import android.view.View;
import android.widget.AdapterView;

final class DrawerItemClickListener implements AdapterView.OnItemClickListener {

  private final MainActivity activity;

  private DrawerItemClickListener(MainActivity list) {
    this.activity = list;
  }

  /**
   * This factory is the only way to get an instance, because the constructor is private.
   */
  public static AdapterView.OnItemClickListener create(MainActivity list) {
    return new DrawerItemClickListener(list);
  }

  @Override
  public void onItemClick(AdapterView parent, View view, int position, long id) {
    activity.onDrawerItemClicked(position);
  }
}
