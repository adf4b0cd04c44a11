/*
 * Supplies an AuthenticationActivity's injected members from four providers that are fixed when
 * the injector is built. injectMembers rejects a null activity. It then passes each provider to
 * the matching static helper of ActivityMembersInjector in a fixed order: android injector,
 * logger, reporter, presenter. The same providers are reused on every call.
 */
package io.velsavio.capture.sdk.feature.authentication;

import android.support.v4.app.Fragment;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;

import io.velsavio.capture.sdk.base2.ActivityMembersInjector;
import io.velsavio.capture.sdk.log.Logger;
import io.velsavio.capture.sdk.scheduler.SchedulerProvider;

import javax.inject.Provider;

public final class AuthenticationActivityMembersInjector
    implements MembersInjector<AuthenticationActivity> {
  private final Provider<DispatchingAndroidInjector<Fragment>> androidInjectorProvider;

  private final Provider<Logger> loggerProvider;

  /**
   * Scheduler source that is passed to injectReporter.
   */
  private final Provider<SchedulerProvider> reporterProvider;

  /**
   * Supplies the AuthView-typed value that is handed to injectPresenter.
   */
  private final Provider<AuthenticationContract.AuthView> presenterProvider;

  @Override
  public void injectMembers(AuthenticationActivity instance) {
    // Checked before any helper runs, so a null instance is never partly injected.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    ActivityMembersInjector.injectAndroidInjector(instance, androidInjectorProvider);
    ActivityMembersInjector.injectLogger(instance, loggerProvider);
    ActivityMembersInjector.injectReporter(instance, reporterProvider);
    ActivityMembersInjector.injectPresenter(instance, presenterProvider);
  }

  private AuthenticationActivityMembersInjector(
      Provider<DispatchingAndroidInjector<Fragment>> androidInjectorProvider,
      Provider<Logger> loggerProvider,
      Provider<SchedulerProvider> reporterProvider,
      Provider<AuthenticationContract.AuthView> presenterProvider) {
    // These asserts run only when assertions are enabled in the JVM; otherwise a null provider is
    // stored as given.
    assert androidInjectorProvider != null;
    this.androidInjectorProvider = androidInjectorProvider;
    assert loggerProvider != null;
    this.loggerProvider = loggerProvider;
    assert reporterProvider != null;
    this.reporterProvider = reporterProvider;
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  /**
   * The only way to build the injector, since the constructor is private.
   */
  public static MembersInjector<AuthenticationActivity> create(
      Provider<DispatchingAndroidInjector<Fragment>> androidInjectorProvider,
      Provider<Logger> loggerProvider,
      Provider<SchedulerProvider> reporterProvider,
      Provider<AuthenticationContract.AuthView> presenterProvider) {
    return new AuthenticationActivityMembersInjector(
        androidInjectorProvider, loggerProvider, reporterProvider, presenterProvider);
  }
}
