package com.gartezo.velsavio.feature.project.projectlist;

import com.gartezo.velsavio.feature.project.projectlist.ProjectListContract.Presenter;

import io.velsavio.capture.sdk.base2.FragmentMembersInjector;
import io.velsavio.capture.sdk.log.Logger;
import io.velsavio.capture.sdk.scheduler.SchedulerProvider;

/**
 * Injects the logger, the scheduler provider and the presenter into ProjectListFragment through
 * FragmentMembersInjector.
 */
public final class ProjectListFragment_MembersInjector implements dagger.a_2<ProjectListFragment> {
  private final javax.a.a_2<Logger> loggerProvider;

  private final javax.a.a_2<SchedulerProvider> schedulerProvider;

  private final javax.a.a_2<Presenter> presenterProvider;

  @Override
  public final void a(ProjectListFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The presenter is injected last, after the logger and the schedulers.
    FragmentMembersInjector.injectLogger(instance, loggerProvider);
    FragmentMembersInjector.injectSchedulerProvider(instance, schedulerProvider);
    FragmentMembersInjector.injectPresenter(instance, presenterProvider);
  }

  public static dagger.a_2<ProjectListFragment> create(
      javax.a.a_2<Logger> loggerProvider,
      javax.a.a_2<SchedulerProvider> schedulerProvider,
      javax.a.a_2<Presenter> presenterProvider) {
    return new ProjectListFragment_MembersInjector(loggerProvider, schedulerProvider, presenterProvider);
  }

  private ProjectListFragment_MembersInjector(
      javax.a.a_2<Logger> loggerProvider,
      javax.a.a_2<SchedulerProvider> schedulerProvider,
      javax.a.a_2<Presenter> presenterProvider) {
    // These asserts run only when assertions are enabled. Otherwise null providers are stored
    // unchecked.
    assert loggerProvider != null;
    this.loggerProvider = loggerProvider;
    assert schedulerProvider != null;
    this.schedulerProvider = schedulerProvider;
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }
}
