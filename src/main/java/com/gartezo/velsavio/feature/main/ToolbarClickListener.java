/*
 * Turns a view click into MainActivity.onNavigationClicked with the clicked view. Instances come
 * only from create, since the constructor is private.
 */
package com.gartezo.velsavio.feature.main;

import android.view.View;

final class ToolbarClickListener implements View.OnClickListener {

  private final MainActivity activity;

  private ToolbarClickListener(MainActivity list) {
    this.activity = list;
  }

  public static View.OnClickListener create(MainActivity list) {
    return new ToolbarClickListener(list);
  }

  @Override
  public void onClick(View view) {
    activity.onNavigationClicked(view);
  }
}
