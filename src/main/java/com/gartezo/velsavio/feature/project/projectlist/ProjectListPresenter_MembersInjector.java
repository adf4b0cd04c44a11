/*
 * Injects a logger and a scheduler provider into an already constructed ProjectListPresenter
 * through the PresenterMembersInjector helpers. The presenter factory applies it right after
 * building each presenter, so the injected fields are set before the presenter is returned.
 */
package com.gartezo.velsavio.feature.project.projectlist;

import io.velsavio.capture.sdk.base2.PresenterMembersInjector;
import io.velsavio.capture.sdk.log.Logger;
import io.velsavio.capture.sdk.scheduler.SchedulerProvider;

public final class ProjectListPresenter_MembersInjector implements dagger.MembersInjector<ProjectListPresenter> {
  private final javax.inject.Provider<Logger> loggerProvider;

  private final javax.inject.Provider<SchedulerProvider> schedulerProvider;

  @Override
  public final void injectMembers(ProjectListPresenter instance) {
    // Rejects a null target before touching either provider.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    PresenterMembersInjector.injectLogger(instance, loggerProvider);
    PresenterMembersInjector.injectReporter(instance, schedulerProvider);
  }

  public static dagger.MembersInjector<ProjectListPresenter> create(
      javax.inject.Provider<Logger> loggerProvider,
      javax.inject.Provider<SchedulerProvider> schedulerProvider) {
    return new ProjectListPresenter_MembersInjector(loggerProvider, schedulerProvider);
  }

  private ProjectListPresenter_MembersInjector(
      javax.inject.Provider<Logger> loggerProvider,
      javax.inject.Provider<SchedulerProvider> schedulerProvider) {
    // The asserts guard against null providers only when assertions are enabled.
    assert loggerProvider != null;
    this.loggerProvider = loggerProvider;
    assert schedulerProvider != null;
    this.schedulerProvider = schedulerProvider;
  }
}
