/*
 * Declares the injector that supplies a MainActivity's members, together with a builder for it.
 */
package com.gartezo.velsavio.feature.main;

import dagger.android.AndroidInjector;

public interface MainActivitySubcomponent extends AndroidInjector<MainActivity> {
  abstract class Builder extends AndroidInjector.Builder<MainActivity> {
  }
}
