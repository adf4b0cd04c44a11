/*
 * Keeps a logger provider and a scheduler provider and hands both to the static
 * PresenterMembersInjector helpers for each presenter passed in. create is the only way to obtain
 * one.
 */
package com.gartezo.velsavio.feature.profile;

import dagger.MembersInjector;

import io.velsavio.capture.sdk.base2.PresenterMembersInjector;
import io.velsavio.capture.sdk.log.Logger;
import io.velsavio.capture.sdk.scheduler.SchedulerProvider;

import javax.inject.Provider;

/**
 * Fills in the members that ProfilePresenter inherits, using the two providers.
 */
public final class ProfilePresenterMembersInjector implements MembersInjector<ProfilePresenter> {
  private final Provider<Logger> loggerProvider;
  private final Provider<SchedulerProvider> schedulerProvider;

  @Override
  public final void injectMembers(ProfilePresenter instance) {
    // A null presenter throws before any helper runs, so nothing is injected in part.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    PresenterMembersInjector.injectLogger(instance, loggerProvider);
    // The scheduler provider is given to the helper named injectReporter.
    PresenterMembersInjector.injectReporter(instance, schedulerProvider);
  }

  private ProfilePresenterMembersInjector(Provider<Logger> loggerProvider, Provider<SchedulerProvider> schedulerProvider) {
    assert loggerProvider != null;
    this.loggerProvider = loggerProvider;
    assert schedulerProvider != null;
    this.schedulerProvider = schedulerProvider;
  }

  public static MembersInjector<ProfilePresenter> create(Provider<Logger> loggerProvider, Provider<SchedulerProvider> schedulerProvider) {
    return new ProfilePresenterMembersInjector(loggerProvider, schedulerProvider);
  }
}
