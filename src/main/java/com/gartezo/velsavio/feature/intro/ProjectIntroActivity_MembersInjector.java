/*
 * Fills the injected members of a ProjectIntroActivity from five providers captured by create().
 * On each injectMembers call, four providers are handed to ActivityMembersInjector helpers for the
 * base activity's logger, reporter, presenter and fragment injector. The session store is fetched
 * with get() and assigned straight to the activity's loadingHelper field. The target must be a
 * ProjectIntroActivity, or the cast throws ClassCastException.
 */
package com.gartezo.velsavio.feature.intro;

import android.support.v4.app.Fragment;

import dagger.android.DispatchingAndroidInjector;
import io.velsavio.capture.sdk.base2.ActivityMembersInjector;
import io.velsavio.capture.sdk.session.UserSessionStore;
import io.velsavio.capture.sdk.log.Logger;
import io.velsavio.capture.sdk.scheduler.SchedulerProvider;

public final class ProjectIntroActivity_MembersInjector implements dagger.MembersInjector {
  private final javax.inject.Provider<DispatchingAndroidInjector<Fragment>> fragmentInjectorProvider;
  private final javax.inject.Provider<Logger> trackerProvider;
  private final javax.inject.Provider<SchedulerProvider> analyticsProvider;
  private final javax.inject.Provider<ProjectIntroContract.Presenter> presenterProvider;
  private final javax.inject.Provider<UserSessionStore> loadingHelperProvider;

  private ProjectIntroActivity_MembersInjector(
      javax.inject.Provider<DispatchingAndroidInjector<Fragment>> fragmentInjectorProvider,
      javax.inject.Provider<Logger> trackerProvider,
      javax.inject.Provider<SchedulerProvider> analyticsProvider,
      javax.inject.Provider<ProjectIntroContract.Presenter> presenterProvider,
      javax.inject.Provider<UserSessionStore> loadingHelperProvider) {
    // With assertions off, a null provider goes unnoticed here and fails only when injectMembers()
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
  public final void injectMembers(Object target) {
    // The cast runs before the null check. A null target passes the cast and then hits the
    // explicit NullPointerException below.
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
    // Direct assignment works only because loadingHelper has package access and this class shares
    // its package. Making that field private would break this line.
    instance.loadingHelper = loadingHelperProvider.get();
  }

  /**
   * This is the only way to build the injector, because the constructor is private. The providers
   * are passed on in the same order the constructor expects.
   */
  public static dagger.MembersInjector<ProjectIntroActivity> create(
      javax.inject.Provider<DispatchingAndroidInjector<Fragment>> fragmentInjectorProvider,
      javax.inject.Provider<Logger> trackerProvider,
      javax.inject.Provider<SchedulerProvider> analyticsProvider,
      javax.inject.Provider<ProjectIntroContract.Presenter> presenterProvider,
      javax.inject.Provider<UserSessionStore> loadingHelperProvider) {
    return new ProjectIntroActivity_MembersInjector(fragmentInjectorProvider, trackerProvider, analyticsProvider, presenterProvider, loadingHelperProvider);
  }
}
