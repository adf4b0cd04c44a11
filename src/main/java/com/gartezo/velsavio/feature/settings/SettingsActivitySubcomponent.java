/*
 * Dagger Android subcomponent that injects a SettingsActivity, with an abstract Builder that
 * receives the instance.
 */
package com.gartezo.velsavio.feature.settings;

import dagger.android.AndroidInjector;

public interface SettingsActivitySubcomponent extends AndroidInjector<SettingsActivity> {

  abstract class Builder extends AndroidInjector.Builder<SettingsActivity> {
  }
}
