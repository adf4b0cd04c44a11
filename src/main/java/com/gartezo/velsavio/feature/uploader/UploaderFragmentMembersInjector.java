/*
 * Injects the logger, scheduler provider and presenter into an UploaderFragment through the shared
 * FragmentMembersInjector helpers. The three providers are fixed when create builds the injector,
 * and they are read each time injectMembers runs.
 */
package com.gartezo.velsavio.feature.uploader;

import dagger.MembersInjector;

import io.velsavio.capture.sdk.base2.FragmentMembersInjector;
import io.velsavio.capture.sdk.log.Logger;
import io.velsavio.capture.sdk.scheduler.SchedulerProvider;

import javax.inject.Provider;

public final class UploaderFragmentMembersInjector implements MembersInjector<UploaderFragment> {
  private final Provider<Logger> firstDependencyProvider;
  private final Provider<SchedulerProvider> secondDependencyProvider;
  private final Provider<UploaderContract.Presenter> presenterProvider;

  @Override
  public final void injectMembers(UploaderFragment instance) {
    // A null fragment fails at once with a NullPointerException, before any helper is called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    FragmentMembersInjector.injectLogger(instance, firstDependencyProvider);
    // The SchedulerProvider is passed to injectReporter, the same kind of object UploaderPresenter
    // reads as reporter to get its main scheduler.
    FragmentMembersInjector.injectReporter(instance, secondDependencyProvider);
    FragmentMembersInjector.injectPresenter(instance, presenterProvider);
  }

  private UploaderFragmentMembersInjector(Provider<Logger> firstDependencyProvider, Provider<SchedulerProvider> secondDependencyProvider, Provider<UploaderContract.Presenter> presenterProvider) {
    // These null checks are assert statements, so they run only when the JVM has assertions
    // enabled.
    assert firstDependencyProvider != null;
    this.firstDependencyProvider = firstDependencyProvider;
    assert secondDependencyProvider != null;
    this.secondDependencyProvider = secondDependencyProvider;
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  /**
   * The constructor is private, so this method is the only way to obtain an instance.
   */
  public static MembersInjector<UploaderFragment> create(Provider<Logger> firstDependencyProvider, Provider<SchedulerProvider> secondDependencyProvider, Provider<UploaderContract.Presenter> presenterProvider) {  
      return new UploaderFragmentMembersInjector(firstDependencyProvider, secondDependencyProvider, presenterProvider);
  }
}
