/*
 * Dagger members injector for EditProfileFragment. It holds three providers and hands them to
 * FragmentMembersInjector's static helpers to set the fragment's logger, scheduler and
 * EditProfileContract2 presenter. Instances come only from the static create method.
 */
package com.gartezo.velsavio.feature.profileedit;

import dagger.MembersInjector;

import io.velsavio.capture.sdk.base2.FragmentMembersInjector;
import io.velsavio.capture.sdk.log.Logger;
import io.velsavio.capture.sdk.scheduler.SchedulerProvider;

public final class EditProfileFragmentMembersInjector implements MembersInjector<EditProfileFragment> {
  /**
   * Provides the Logger handed to injectLogger.
   */
  private final javax.inject.Provider<Logger> eventBusProvider;

  /**
   * Provides the SchedulerProvider handed to injectReporter.
   */
  private final javax.inject.Provider<SchedulerProvider> settingsProvider;

  /**
   * Provides the EditProfileContract2 presenter, not the EditProfileContract one used by the
   * activity.
   */
  private final javax.inject.Provider<EditProfileContract2.Presenter> presenterProvider;

  private EditProfileFragmentMembersInjector(
      javax.inject.Provider<Logger> eventBusProvider,
      javax.inject.Provider<SchedulerProvider> settingsProvider,
      javax.inject.Provider<EditProfileContract2.Presenter> presenterProvider) {
    // These null checks take effect only when assertions are enabled.
    assert eventBusProvider != null;
    this.eventBusProvider = eventBusProvider;
    assert settingsProvider != null;
    this.settingsProvider = settingsProvider;
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  @Override
  public final void injectMembers(EditProfileFragment instance) {
    // Fails fast on a null fragment before any field is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    FragmentMembersInjector.injectLogger(instance, eventBusProvider);
    FragmentMembersInjector.injectReporter(instance, settingsProvider);
    // The presenter is injected last, after the logger and scheduler.
    FragmentMembersInjector.injectPresenter(instance, presenterProvider);
  }

  public static MembersInjector<EditProfileFragment> create(
      javax.inject.Provider<Logger> eventBusProvider,
      javax.inject.Provider<SchedulerProvider> settingsProvider,
      javax.inject.Provider<EditProfileContract2.Presenter> presenterProvider) {
    return new EditProfileFragmentMembersInjector(eventBusProvider, settingsProvider, presenterProvider);
  }
}
