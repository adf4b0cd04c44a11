/*
 * Sets the logger and scheduler provider on an UploaderPresenter through PresenterMembersInjector;
 * UploaderPresenterFactory runs it right after constructing each presenter.
 */
package com.gartezo.velsavio.feature.uploader;

import dagger.MembersInjector;

import io.velsavio.capture.sdk.base2.PresenterMembersInjector;
import io.velsavio.capture.sdk.log.Logger;
import io.velsavio.capture.sdk.scheduler.SchedulerProvider;

import javax.inject.Provider;

public final class UploaderPresenterMembersInjector implements MembersInjector<UploaderPresenter> {
  private final Provider<Logger> firstDependencyProvider;
  private final Provider<SchedulerProvider> secondDependencyProvider;

  @Override
  public final void injectMembers(UploaderPresenter instance) {
    // A null presenter fails here with a NullPointerException before either helper runs.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    PresenterMembersInjector.injectLogger(instance, firstDependencyProvider);
    // The SchedulerProvider becomes the reporter whose mainScheduler subscribe uses for the click
    // and paused streams.
    PresenterMembersInjector.injectReporter(instance, secondDependencyProvider);
  }

  private UploaderPresenterMembersInjector(Provider<Logger> firstDependencyProvider, Provider<SchedulerProvider> secondDependencyProvider) {
    // These checks are asserts, so they run only when the JVM has assertions enabled.
    assert firstDependencyProvider != null;
    this.firstDependencyProvider = firstDependencyProvider;
    assert secondDependencyProvider != null;
    this.secondDependencyProvider = secondDependencyProvider;
  }

  /**
   * The only way to build an instance, since the constructor is private.
   */
  public static MembersInjector<UploaderPresenter> create(Provider<Logger> firstDependencyProvider, Provider<SchedulerProvider> secondDependencyProvider) {  
      return new UploaderPresenterMembersInjector(firstDependencyProvider, secondDependencyProvider);
  }
}
