/*
 * Finishes a SettingsPresenter after construction by passing its Logger and SchedulerProvider
 * providers to the PresenterMembersInjector helpers. Because this runs after the constructor,
 * those members are unset while the constructor chain runs.
 */
package com.gartezo.velsavio.feature.settings;

import dagger.MembersInjector;

import io.velsavio.capture.sdk.base2.PresenterMembersInjector;
import io.velsavio.capture.sdk.log.Logger;
import io.velsavio.capture.sdk.scheduler.SchedulerProvider;

import javax.inject.Provider;

public final class SettingsPresenter_MembersInjector implements MembersInjector<SettingsPresenter> {
  private final Provider<Logger> sessionProvider;

  private final Provider<SchedulerProvider> preferencesProvider;

  @Override
  public void injectMembers(SettingsPresenter instance) {
    // Fails fast on a null presenter with an explicit message.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    PresenterMembersInjector.injectLogger(instance, sessionProvider);
    PresenterMembersInjector.injectReporter(instance, preferencesProvider);
  }

  private SettingsPresenter_MembersInjector(
      Provider<Logger> sessionProvider,
      Provider<SchedulerProvider> preferencesProvider) {
    // Asserts are checked only when assertions are enabled; otherwise a null provider fails inside
    // injectMembers.
    assert sessionProvider != null;
    this.sessionProvider = sessionProvider;
    assert preferencesProvider != null;
    this.preferencesProvider = preferencesProvider;
  }

  public static MembersInjector<SettingsPresenter> create(
      Provider<Logger> sessionProvider,
      Provider<SchedulerProvider> preferencesProvider) {
    return new SettingsPresenter_MembersInjector(sessionProvider, preferencesProvider);
  }
}
