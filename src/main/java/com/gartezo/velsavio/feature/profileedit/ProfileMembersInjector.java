/*
 * Dagger members injector for EditProfilePresenter instances. It passes a Logger provider and a
 * SchedulerProvider provider to PresenterMembersInjector's static helpers, which set the
 * presenter's logger and scheduler, in that order. Instances come only from the static create
 * method.
 */
package com.gartezo.velsavio.feature.profileedit;

import dagger.MembersInjector;

import io.velsavio.capture.sdk.base2.PresenterMembersInjector;
import io.velsavio.capture.sdk.log.Logger;
import io.velsavio.capture.sdk.scheduler.SchedulerProvider;

public final class ProfileMembersInjector implements MembersInjector<EditProfilePresenter> {
  /**
   * Provides the Logger passed to injectLogger.
   */
  private final javax.inject.Provider<Logger> eventBusProvider;

  /**
   * Provides the SchedulerProvider passed to injectReporter.
   */
  private final javax.inject.Provider<SchedulerProvider> settingsProvider;

  private ProfileMembersInjector(
      javax.inject.Provider<Logger> eventBusProvider,
      javax.inject.Provider<SchedulerProvider> settingsProvider) {
    // Enforced only when assertions are enabled.
    assert eventBusProvider != null;
    this.eventBusProvider = eventBusProvider;
    assert settingsProvider != null;
    this.settingsProvider = settingsProvider;
  }

  @Override
  public final void injectMembers(EditProfilePresenter instance) {
    // Rejects a null presenter before any field is injected.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    PresenterMembersInjector.injectLogger(instance, eventBusProvider);
    PresenterMembersInjector.injectReporter(instance, settingsProvider);
  }

  public static MembersInjector<EditProfilePresenter> create(
      javax.inject.Provider<Logger> eventBusProvider,
      javax.inject.Provider<SchedulerProvider> settingsProvider) {
    return new ProfileMembersInjector(eventBusProvider, settingsProvider);
  }
}
