/*
 * Hands its two providers, a Logger and a SchedulerProvider, to the shared base-presenter helper
 * methods for a given MainPresenter. create is the only way to build it.
 */
package com.gartezo.velsavio.feature.main;

import dagger.MembersInjector;

import io.velsavio.capture.sdk.log.Logger;
import io.velsavio.capture.sdk.scheduler.SchedulerProvider;

import javax.inject.Provider;

/**
 * Injects the base presenter members of the main presenter.
 */
public final class PresenterMembersInjector implements MembersInjector<MainPresenter> {
  private final Provider<Logger> useCaseProvider;

  private final Provider<SchedulerProvider> eventBusProvider;

  @Override
  public void injectMembers(MainPresenter instance) {
    // A null presenter throws here before either helper runs.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The providers themselves are passed on rather than their values, so the helpers decide when
    // to resolve them.
    io.velsavio.capture.sdk.base2.PresenterMembersInjector.injectLogger(instance, useCaseProvider);
    io.velsavio.capture.sdk.base2.PresenterMembersInjector.injectReporter(instance, eventBusProvider);
  }

  private PresenterMembersInjector(Provider<Logger> provider, Provider<SchedulerProvider> provider1) {
    assert provider != null;
    this.useCaseProvider = provider;
    assert provider1 != null;
    this.eventBusProvider = provider1;
  }

  public static MembersInjector<MainPresenter> create(Provider<Logger> provider, Provider<SchedulerProvider> provider1) {
    return new PresenterMembersInjector(provider, provider1);
  }
}
