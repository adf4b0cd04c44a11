/*
 * Supplies the logger to an AuthAccountManager that has already been constructed. It hands the
 * field write to LoggableMembersInjector together with the held logger provider.
 */
package io.velsavio.capture.sdk.account;

import dagger.MembersInjector;

import io.velsavio.capture.sdk.base2.LoggableMembersInjector;
import io.velsavio.capture.sdk.log.Logger;

import javax.inject.Provider;

public final class AuthAccountManagerMembersInjector implements MembersInjector<AuthAccountManager> {
  private final Provider<Logger> loggerProvider;

  @Override
  public void injectMembers(AuthAccountManager instance) {
    // A null instance is rejected with an explicit NullPointerException before the provider is
    // touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    LoggableMembersInjector.injectLogger(instance, loggerProvider);
  }

  private AuthAccountManagerMembersInjector(Provider<Logger> loggerProvider) {
    assert loggerProvider != null;
    this.loggerProvider = loggerProvider;
  }

  /**
   * Static factory that pairs with the private constructor.
   */
  public static MembersInjector<AuthAccountManager> create(
      Provider<Logger> loggerProvider) {
    return new AuthAccountManagerMembersInjector(loggerProvider);
  }
}
