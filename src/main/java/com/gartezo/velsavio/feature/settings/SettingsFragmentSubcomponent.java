/*
 * Dagger Android subcomponent that injects a SettingsFragment, with an abstract Builder that
 * receives the instance.
 */
package com.gartezo.velsavio.feature.settings;

import dagger.android.AndroidInjector;

public interface SettingsFragmentSubcomponent extends AndroidInjector<SettingsFragment> {

  abstract class Builder extends AndroidInjector.Builder<SettingsFragment> {
  }
}
