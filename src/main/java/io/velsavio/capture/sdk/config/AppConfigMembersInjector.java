/*
 * Sets the injected members of an already built AppConfig by passing it and the Logger provider to
 * LoggableMembersInjector.injectLogger; AppConfigFactory calls it right after construction.
 */
package io.velsavio.capture.sdk.config;

import io.velsavio.capture.sdk.base2.LoggableMembersInjector;
import io.velsavio.capture.sdk.log.Logger;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AppConfigMembersInjector implements dagger.MembersInjector<AppConfig> {
  private final javax.inject.Provider<Logger> sessionProvider;

  private AppConfigMembersInjector(javax.inject.Provider<Logger> sessionProvider) {
    assert sessionProvider != null;
    this.sessionProvider = sessionProvider;
  }

  @Override
  public void injectMembers(AppConfig instance) {
    // A null instance fails here with this message, before the Logger provider is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    LoggableMembersInjector.injectLogger(instance, sessionProvider);
  }

  public static dagger.MembersInjector<AppConfig> create(javax.inject.Provider<Logger> sessionProvider) {
    return new AppConfigMembersInjector(sessionProvider);
  }
}
