/*
 * Dagger members injector that sets a LoginPresenter's logger and scheduler provider after
 * construction, through PresenterMembersInjector.
 */
package io.velsavio.capture.sdk.feature.authentication.login;

import dagger.MembersInjector;
import io.velsavio.capture.sdk.base2.PresenterMembersInjector;
import io.velsavio.capture.sdk.log.Logger;
import io.velsavio.capture.sdk.scheduler.SchedulerProvider;
import javax.inject.Provider;

public final class LoginPresenter_MembersInjector implements MembersInjector<LoginPresenter> {
  private final Provider<Logger> loggerProvider;

  private final Provider<SchedulerProvider> reporterProvider;

  /**
   * Throws NullPointerException for a null presenter, then injects the logger before the reporter.
   */
  @Override
  public void injectMembers(LoginPresenter instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    PresenterMembersInjector.injectLogger(instance, loggerProvider);
    PresenterMembersInjector.injectReporter(instance, reporterProvider);
  }

  private LoginPresenter_MembersInjector(
      Provider<Logger> loggerProvider,
      Provider<SchedulerProvider> reporterProvider) {
    // These null checks take effect only with assertions enabled.
    assert loggerProvider != null;
    this.loggerProvider = loggerProvider;
    assert reporterProvider != null;
    this.reporterProvider = reporterProvider;
  }

  /**
   * Static factory used in place of the private constructor.
   */
  public static MembersInjector<LoginPresenter> create(
      Provider<Logger> loggerProvider,
      Provider<SchedulerProvider> reporterProvider) {
    return new LoginPresenter_MembersInjector(loggerProvider, reporterProvider);
  }
}
