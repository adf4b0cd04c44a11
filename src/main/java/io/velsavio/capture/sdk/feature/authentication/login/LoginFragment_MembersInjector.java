/*
 * Dagger members injector that fills a constructed LoginFragment's logger, scheduler provider and
 * presenter from three providers, handing each write to FragmentMembersInjector.
 */
package io.velsavio.capture.sdk.feature.authentication.login;

import dagger.MembersInjector;
import io.velsavio.capture.sdk.base2.FragmentMembersInjector;
import io.velsavio.capture.sdk.log.Logger;
import io.velsavio.capture.sdk.scheduler.SchedulerProvider;
import javax.inject.Provider;

public final class LoginFragment_MembersInjector implements MembersInjector<LoginFragment> {
  private final Provider<Logger> loggerProvider;

  private final Provider<SchedulerProvider> reporterProvider;

  private final Provider<LoginContract.Presenter> presenterProvider;

  /**
   * Throws NullPointerException for a null fragment before touching any provider, then injects
   * logger, reporter and presenter in that order, asking each provider for its value at injection
   * time.
   */
  @Override
  public void injectMembers(LoginFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    FragmentMembersInjector.injectLogger(instance, loggerProvider);
    FragmentMembersInjector.injectReporter(instance, reporterProvider);
    FragmentMembersInjector.injectPresenter(instance, presenterProvider);
  }

  private LoginFragment_MembersInjector(
      Provider<Logger> loggerProvider,
      Provider<SchedulerProvider> reporterProvider,
      Provider<LoginContract.Presenter> presenterProvider) {
    // These asserts run only when the JVM has assertions enabled; otherwise a null provider is
    // stored without a check.
    assert loggerProvider != null;
    this.loggerProvider = loggerProvider;
    assert reporterProvider != null;
    this.reporterProvider = reporterProvider;
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  /**
   * Static entry point; the constructor is private.
   */
  public static MembersInjector<LoginFragment> create(
      Provider<Logger> loggerProvider,
      Provider<SchedulerProvider> reporterProvider,
      Provider<LoginContract.Presenter> presenterProvider) {
    return new LoginFragment_MembersInjector(loggerProvider, reporterProvider, presenterProvider);
  }
}
