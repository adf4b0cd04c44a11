/*
 * Fills the inherited members of a ProjectIntroPresenter after construction. create() captures a
 * Logger provider and a SchedulerProvider provider. injectMembers casts its target, rejects null
 * with a NullPointerException, then hands trackerProvider to injectLogger and settingsProvider to
 * injectReporter.
 */
package com.gartezo.velsavio.feature.intro;

import io.velsavio.capture.sdk.base2.PresenterMembersInjector;
import io.velsavio.capture.sdk.log.Logger;
import io.velsavio.capture.sdk.scheduler.SchedulerProvider;

public final class ProjectIntroPresenter_MembersInjector implements dagger.MembersInjector {
  private final javax.inject.Provider<Logger> trackerProvider;
  private final javax.inject.Provider<SchedulerProvider> settingsProvider;

  private ProjectIntroPresenter_MembersInjector(javax.inject.Provider<Logger> trackerProvider,
      javax.inject.Provider<SchedulerProvider> settingsProvider) {
    // As in the factory, these null checks run only with assertions enabled.
    assert trackerProvider != null;
    this.trackerProvider = trackerProvider;
    assert settingsProvider != null;
    this.settingsProvider = settingsProvider;
  }

  @Override
  public final void injectMembers(Object target) {
    // A target of any other type fails here with ClassCastException, before the null check runs.
    ProjectIntroPresenter instance = (ProjectIntroPresenter) target;
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    PresenterMembersInjector.injectLogger(
        instance, trackerProvider);
    PresenterMembersInjector.injectReporter(
        instance, settingsProvider);
  }

  /**
   * This is the only way to build the injector, because the constructor is private.
   */
  public static dagger.MembersInjector<ProjectIntroPresenter> create(
      javax.inject.Provider<Logger> trackerProvider,
      javax.inject.Provider<SchedulerProvider> settingsProvider) {
    return new ProjectIntroPresenter_MembersInjector(trackerProvider, settingsProvider);
  }
}
