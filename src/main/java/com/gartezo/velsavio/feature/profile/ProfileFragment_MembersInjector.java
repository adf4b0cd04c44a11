/*
 * Instances come only from create, because the constructor is private. Each keeps its three
 * providers and hands them to the static FragmentMembersInjector helpers on every injectMembers
 * call, so one injector can serve any number of fragments.
 */
package com.gartezo.velsavio.feature.profile;

import dagger.MembersInjector;

import io.velsavio.capture.sdk.base2.FragmentMembersInjector;
import io.velsavio.capture.sdk.log.Logger;
import io.velsavio.capture.sdk.scheduler.SchedulerProvider;

import javax.inject.Provider;

/**
 * Injects the logger, the scheduler provider and then the presenter into ProfileFragment, through
 * the fragment helpers.
 */
public final class ProfileFragment_MembersInjector implements MembersInjector<ProfileFragment> {
  private final Provider<Logger> loggerProvider;

  private final Provider<SchedulerProvider> schedulerProvider;

  private final Provider<ProfileContract.ProfilePresenterView> presenterProvider;

  private ProfileFragment_MembersInjector(
      Provider<Logger> loggerProvider,
      Provider<SchedulerProvider> schedulerProvider,
      Provider<ProfileContract.ProfilePresenterView> presenterProvider) {
    // These checks run only when assertions are enabled. Otherwise a null provider is stored here,
    // and the failure comes only when the helpers use it.
    assert loggerProvider != null;
    this.loggerProvider = loggerProvider;
    assert schedulerProvider != null;
    this.schedulerProvider = schedulerProvider;
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  /**
   * A null fragment throws NullPointerException and nothing is injected.
   */
  @Override
  public final void injectMembers(ProfileFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each helper receives the provider object itself, not a value drawn from it. The scheduler
    // provider goes to the helper named injectReporter.
    FragmentMembersInjector.injectLogger(instance, loggerProvider);
    FragmentMembersInjector.injectReporter(instance, schedulerProvider);
    FragmentMembersInjector.injectPresenter(instance, presenterProvider);
  }

  /**
   * The only way to build this injector; the three providers are passed through unchanged.
   */
  public static MembersInjector<ProfileFragment> create(
      Provider<Logger> loggerProvider,
      Provider<SchedulerProvider> schedulerProvider,
      Provider<ProfileContract.ProfilePresenterView> presenterProvider) {
    return new ProfileFragment_MembersInjector(loggerProvider, schedulerProvider, presenterProvider);
  }
}
