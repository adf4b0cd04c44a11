/*
 * Dagger members injector for ShotListPresenter. It holds a logger provider and a scheduler
 * provider and, on each injection, hands them to PresenterMembersInjector helpers to set up the
 * presenter. ShotListPresenterFactory runs it right after constructing a presenter.
 */
package io.velsavio.capture.sdk.feature.shotlist;

import dagger.MembersInjector;
import io.velsavio.capture.sdk.base2.PresenterMembersInjector;
import io.velsavio.capture.sdk.log.Logger;
import io.velsavio.capture.sdk.scheduler.SchedulerProvider;
import javax.inject.Provider;

public final class ShotListFragmentMembersInjector implements MembersInjector<ShotListPresenter> {
  private final Provider<Logger> loggerProvider;
  private final Provider<SchedulerProvider> schedulerProvider;

  @Override
  public void injectMembers(ShotListPresenter instance) {
    // A null target is rejected with an explicit NullPointerException before any provider is used.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    PresenterMembersInjector.injectLogger(instance, loggerProvider);
    PresenterMembersInjector.injectReporter(instance, schedulerProvider);
  }

  private ShotListFragmentMembersInjector(
      Provider<Logger> loggerProvider, Provider<SchedulerProvider> schedulerProvider) {
    // These asserts check only when assertions are enabled.
    assert loggerProvider != null;
    this.loggerProvider = loggerProvider;
    assert schedulerProvider != null;
    this.schedulerProvider = schedulerProvider;
  }

  public static MembersInjector<ShotListPresenter> create(
      Provider<Logger> loggerProvider, Provider<SchedulerProvider> schedulerProvider) {
    return new ShotListFragmentMembersInjector(loggerProvider, schedulerProvider);
  }
}
