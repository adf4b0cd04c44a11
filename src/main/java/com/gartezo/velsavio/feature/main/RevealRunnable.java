/*
 * Defers the start of a reveal. create captures the activity, a view and a positions array, and
 * run hands them unchanged to startReveal whenever a caller schedules it.
 */
package com.gartezo.velsavio.feature.main;

import android.view.View;

/**
 * Runs MainActivity.startReveal with the activity, view and positions captured at creation.
 */
final class RevealRunnable implements Runnable {

  private final MainActivity activity;

  private final View view;

  private final int[] positions;

  private RevealRunnable(MainActivity activity, View view, int[] positions) {
    this.activity = activity;
    this.view = view;
    // The array reference is stored as given, so any change to the array before run is seen by
    // startReveal.
    this.positions = positions;
  }

  public static Runnable create(MainActivity activity, View view, int[] positions) {
    return new RevealRunnable(activity, view, positions);
  }

  @Override
  public void run() {
    activity.startReveal(view, positions);
  }
}
