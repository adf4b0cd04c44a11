/*
 * Dagger members injector for EditProfilePresenterImpl. It passes a Logger provider and a
 * SchedulerProvider provider to PresenterMembersInjector's static helpers, which set the
 * presenter's logger and scheduler. It is the injector that EditProfilePresenterImpl_Factory
 * applies after constructing each presenter.
 */
package com.gartezo.velsavio.feature.profileedit;

import dagger.MembersInjector;

import io.velsavio.capture.sdk.base2.PresenterMembersInjector;
import io.velsavio.capture.sdk.log.Logger;
import io.velsavio.capture.sdk.scheduler.SchedulerProvider;

public final class EditProfilePresenterImpl_MembersInjector implements MembersInjector<EditProfilePresenterImpl> {
  /**
   * Provides the Logger passed to injectLogger.
   */
  private final javax.inject.Provider<Logger> eventBusProvider;

  /**
   * Provides the SchedulerProvider passed to injectReporter.
   */
  private final javax.inject.Provider<SchedulerProvider> settingsProvider;

  private EditProfilePresenterImpl_MembersInjector(
      javax.inject.Provider<Logger> eventBusProvider,
      javax.inject.Provider<SchedulerProvider> settingsProvider) {
    // Checked only with assertions enabled.
    assert eventBusProvider != null;
    this.eventBusProvider = eventBusProvider;
    assert settingsProvider != null;
    this.settingsProvider = settingsProvider;
  }

  @Override
  public final void injectMembers(EditProfilePresenterImpl instance) {
    // A null presenter is rejected before either helper runs.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    PresenterMembersInjector.injectLogger(instance, eventBusProvider);
    PresenterMembersInjector.injectReporter(instance, settingsProvider);
  }

  public static MembersInjector<EditProfilePresenterImpl> create(
      javax.inject.Provider<Logger> eventBusProvider,
      javax.inject.Provider<SchedulerProvider> settingsProvider) {
    return new EditProfilePresenterImpl_MembersInjector(eventBusProvider, settingsProvider);
  }
}
