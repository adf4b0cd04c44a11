/*
 * Dagger members injector for EditProfileActivity. It holds four providers, and for each activity
 * passes them in a fixed order to ActivityMembersInjector's static helpers, which set the fragment
 * injector, logger, scheduler and presenter. Instances come only from the static create method
 * because the constructor is private.
 */
package com.gartezo.velsavio.feature.profileedit;

import android.support.v4.app.Fragment;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import io.velsavio.capture.sdk.base2.ActivityMembersInjector;
import io.velsavio.capture.sdk.log.Logger;
import io.velsavio.capture.sdk.scheduler.SchedulerProvider;

public final class EditProfileActivity_MembersInjector implements MembersInjector<EditProfileActivity> {
  /**
   * Supplies the fragment dispatching injector passed to injectAndroidInjector.
   */
  private final javax.inject.Provider<DispatchingAndroidInjector<Fragment>> fragmentInjectorProvider;

  /**
   * Despite its name, this provides a Logger, which is passed to injectLogger.
   */
  private final javax.inject.Provider<Logger> eventBusProvider;

  /**
   * Despite its name, this provides a SchedulerProvider, which is passed to injectReporter.
   */
  private final javax.inject.Provider<SchedulerProvider> settingsProvider;

  private final javax.inject.Provider<EditProfileContract.EditProfilePresenter> presenterProvider;

  private EditProfileActivity_MembersInjector(
      javax.inject.Provider<DispatchingAndroidInjector<Fragment>> fragmentInjectorProvider,
      javax.inject.Provider<Logger> eventBusProvider,
      javax.inject.Provider<SchedulerProvider> settingsProvider,
      javax.inject.Provider<EditProfileContract.EditProfilePresenter> presenterProvider) {
    // Null providers are rejected here only when Java assertions are enabled; otherwise a null is
    // stored and only shows up when injection uses it.
    assert fragmentInjectorProvider != null;
    this.fragmentInjectorProvider = fragmentInjectorProvider;
    assert eventBusProvider != null;
    this.eventBusProvider = eventBusProvider;
    assert settingsProvider != null;
    this.settingsProvider = settingsProvider;
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  @Override
  public final void injectMembers(EditProfileActivity instance) {
    // A null activity is rejected before any helper runs, so no injection is ever half-done on
    // null.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The providers themselves are passed rather than their values, so each helper decides when to
    // call get.
    ActivityMembersInjector.injectAndroidInjector(instance, fragmentInjectorProvider);
    ActivityMembersInjector.injectLogger(instance, eventBusProvider);
    ActivityMembersInjector.injectReporter(instance, settingsProvider);
    ActivityMembersInjector.injectPresenter(instance, presenterProvider);
  }

  public static MembersInjector<EditProfileActivity> create(
      javax.inject.Provider<DispatchingAndroidInjector<Fragment>> fragmentInjectorProvider,
      javax.inject.Provider<Logger> eventBusProvider,
      javax.inject.Provider<SchedulerProvider> settingsProvider,
      javax.inject.Provider<EditProfileContract.EditProfilePresenter> presenterProvider) {
    return new EditProfileActivity_MembersInjector(fragmentInjectorProvider, eventBusProvider, settingsProvider, presenterProvider);
  }
}
