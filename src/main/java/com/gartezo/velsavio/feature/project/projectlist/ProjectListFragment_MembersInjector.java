/*
 * Injects a logger, a scheduler provider and a presenter into a ProjectListFragment by pulling
 * each from its Provider and handing it to the shared FragmentMembersInjector helpers. Instances
 * come only from the static create method, which passes the three providers to the private
 * constructor.
 */
package com.gartezo.velsavio.feature.project.projectlist;

import com.gartezo.velsavio.feature.project.projectlist.ProjectListContract.Presenter;

import io.velsavio.capture.sdk.base2.FragmentMembersInjector;
import io.velsavio.capture.sdk.log.Logger;
import io.velsavio.capture.sdk.scheduler.SchedulerProvider;

public final class ProjectListFragment_MembersInjector implements dagger.MembersInjector<ProjectListFragment> {
  private final javax.inject.Provider<Logger> loggerProvider;

  private final javax.inject.Provider<SchedulerProvider> schedulerProvider;

  private final javax.inject.Provider<Presenter> presenterProvider;

  @Override
  public final void injectMembers(ProjectListFragment instance) {
    // A null fragment is rejected with a NullPointerException before any provider is queried.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    FragmentMembersInjector.injectLogger(instance, loggerProvider);
    // The scheduler provider is delivered through the helper named injectReporter.
    FragmentMembersInjector.injectReporter(instance, schedulerProvider);
    FragmentMembersInjector.injectPresenter(instance, presenterProvider);
  }

  public static dagger.MembersInjector<ProjectListFragment> create(
      javax.inject.Provider<Logger> loggerProvider,
      javax.inject.Provider<SchedulerProvider> schedulerProvider,
      javax.inject.Provider<Presenter> presenterProvider) {
    return new ProjectListFragment_MembersInjector(loggerProvider, schedulerProvider, presenterProvider);
  }

  private ProjectListFragment_MembersInjector(
      javax.inject.Provider<Logger> loggerProvider,
      javax.inject.Provider<SchedulerProvider> schedulerProvider,
      javax.inject.Provider<Presenter> presenterProvider) {
    // Null providers are checked only by assert, so the checks run only when assertions are
    // enabled.
    assert loggerProvider != null;
    this.loggerProvider = loggerProvider;
    assert schedulerProvider != null;
    this.schedulerProvider = schedulerProvider;
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }
}
