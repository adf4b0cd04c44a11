package com.gartezo.velsavio.feature.intro;

import android.support.v4.app.Fragment;

import dagger.android.DispatchingAndroidInjector;
import io.velsavio.capture.sdk.base2.ActivityMembersInjector;
import io.velsavio.capture.sdk.session.UserSessionStore;
import io.velsavio.capture.sdk.log.Logger;
import io.velsavio.capture.sdk.scheduler.SchedulerProvider;

/**
 * Base activity members go through ActivityMembersInjector. loadingHelper is set directly because
 * it is a package-private field of ProjectIntroActivity.
 */
public final class ProjectIntroActivity_MembersInjector implements dagger.a_2 {
  private final javax.a.a_2<DispatchingAndroidInjector<Fragment>> fragmentInjectorProvider;
  private final javax.a.a_2<Logger> trackerProvider;
  /**
   * Supplies the SchedulerProvider that is passed to injectReporter.
   */
  private final javax.a.a_2<SchedulerProvider> analyticsProvider;
  private final javax.a.a_2<ProjectIntroContract.Presenter> presenterProvider;
  private final javax.a.a_2<UserSessionStore> loadingHelperProvider;

  private ProjectIntroActivity_MembersInjector(
      javax.a.a_2<DispatchingAndroidInjector<Fragment>> fragmentInjectorProvider,
      javax.a.a_2<Logger> trackerProvider,
      javax.a.a_2<SchedulerProvider> analyticsProvider,
      javax.a.a_2<ProjectIntroContract.Presenter> presenterProvider,
      javax.a.a_2<UserSessionStore> loadingHelperProvider) {
    // With assertions off, a null provider goes unnoticed here and fails only when a()
    // dereferences it.
    assert fragmentInjectorProvider != null;
    this.fragmentInjectorProvider = fragmentInjectorProvider;
    assert trackerProvider != null;
    this.trackerProvider = trackerProvider;
    assert analyticsProvider != null;
    this.analyticsProvider = analyticsProvider;
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
    assert loadingHelperProvider != null;
    this.loadingHelperProvider = loadingHelperProvider;
  }

  @Override
  public final void a(Object target) {
    ProjectIntroActivity instance = (ProjectIntroActivity) target;
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    ActivityMembersInjector.injectAndroidInjector(
        instance, fragmentInjectorProvider);
    ActivityMembersInjector.injectLogger(
        instance, trackerProvider);
    ActivityMembersInjector.injectReporter(
        instance, analyticsProvider);
    ActivityMembersInjector.injectPresenter(instance, presenterProvider);
    // ProjectIntroActivity uses loadingHelper without a null check in onBackPressed and close.
    instance.loadingHelper = loadingHelperProvider.a();
  }

  public static dagger.a_2<ProjectIntroActivity> create(
      javax.a.a_2<DispatchingAndroidInjector<Fragment>> fragmentInjectorProvider,
      javax.a.a_2<Logger> trackerProvider,
      javax.a.a_2<SchedulerProvider> analyticsProvider,
      javax.a.a_2<ProjectIntroContract.Presenter> presenterProvider,
      javax.a.a_2<UserSessionStore> loadingHelperProvider) {
    return new ProjectIntroActivity_MembersInjector(fragmentInjectorProvider, trackerProvider, analyticsProvider, presenterProvider, loadingHelperProvider);
  }
}
