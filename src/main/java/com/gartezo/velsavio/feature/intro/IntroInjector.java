/*
 * Dagger members injector that fills in an IntroPresenter's logger and scheduler provider after
 * the presenter is constructed. create wraps the two providers. injectMembers rejects a null
 * instance with a NullPointerException, then delegates each field to PresenterMembersInjector.
 */
package com.gartezo.velsavio.feature.intro;

import dagger.MembersInjector;

import io.velsavio.capture.sdk.base2.PresenterMembersInjector;
import io.velsavio.capture.sdk.log.Logger;
import io.velsavio.capture.sdk.scheduler.SchedulerProvider;

import javax.inject.Provider;

public final class IntroInjector
  implements MembersInjector<IntroPresenter> {
  private final Provider<Logger> dependencyProvider;

  private final Provider<SchedulerProvider> sessionProvider;

  @Override
  public final void injectMembers(IntroPresenter instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    PresenterMembersInjector.injectLogger(instance, dependencyProvider);
    // The scheduler provider goes in through injectReporter; IntroPresenter later takes its main
    // scheduler from that reporter field.
    PresenterMembersInjector.injectReporter(instance, sessionProvider);
  }

  private IntroInjector(Provider<Logger> dependencyProvider, Provider<SchedulerProvider> sessionProvider) {
    // These asserts only run when assertions are enabled; otherwise a null provider is stored as
    // it is.
    assert dependencyProvider != null;
    this.dependencyProvider = dependencyProvider;
    assert sessionProvider != null;
    this.sessionProvider = sessionProvider;
  }

  public static MembersInjector<IntroPresenter> create(Provider<Logger> dependencyProvider, Provider<SchedulerProvider> sessionProvider) {
    return new IntroInjector(dependencyProvider, sessionProvider);
  }
}
