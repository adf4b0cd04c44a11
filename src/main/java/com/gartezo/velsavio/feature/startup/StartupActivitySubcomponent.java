/*
 * Dagger Android subcomponent that injects a StartupActivity, with a builder of the standard
 * AndroidInjector kind.
 */
package com.gartezo.velsavio.feature.startup;

import dagger.android.AndroidInjector;

public interface StartupActivitySubcomponent extends AndroidInjector<StartupActivity> {
    abstract class Builder extends AndroidInjector.Builder<StartupActivity> {}
}
