/*
 * Fills the logger and scheduler fields of an AuthenticationPresenter after it is constructed,
 * delegating each field to PresenterMembersInjector. A null presenter is rejected before either
 * helper runs. The two providers given to create are reused on every call.
 */
package io.velsavio.capture.sdk.feature.authentication;

import dagger.MembersInjector;

import io.velsavio.capture.sdk.base2.PresenterMembersInjector;
import io.velsavio.capture.sdk.log.Logger;
import io.velsavio.capture.sdk.scheduler.SchedulerProvider;

import javax.inject.Provider;

public final class AuthenticationPresenterMembersInjector
    implements MembersInjector<AuthenticationPresenter> {
  private final Provider<Logger> loggerProvider;

  /**
   * Scheduler source that is passed to injectReporter.
   */
  private final Provider<SchedulerProvider> reporterProvider;

  @Override
  public void injectMembers(AuthenticationPresenter instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    PresenterMembersInjector.injectLogger(instance, loggerProvider);
    PresenterMembersInjector.injectReporter(instance, reporterProvider);
  }

  private AuthenticationPresenterMembersInjector(
      Provider<Logger> loggerProvider, Provider<SchedulerProvider> reporterProvider) {
    // Checked only when assertions are enabled.
    assert loggerProvider != null;
    this.loggerProvider = loggerProvider;
    assert reporterProvider != null;
    this.reporterProvider = reporterProvider;
  }

  public static MembersInjector<AuthenticationPresenter> create(
      Provider<Logger> loggerProvider, Provider<SchedulerProvider> reporterProvider) {
    return new AuthenticationPresenterMembersInjector(loggerProvider, reporterProvider);
  }
}
