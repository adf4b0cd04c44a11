/*
 * Completes an already built PreferencesImpl by passing it and the Logger provider to
 * LoggableMembersInjector.injectLogger; PreferencesImplFactory calls it after construction.
 */
package io.velsavio.capture.sdk.preferences;

import io.velsavio.capture.sdk.base2.LoggableMembersInjector;
import io.velsavio.capture.sdk.log.Logger;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class PreferencesImplMembersInjector implements dagger.MembersInjector<PreferencesImpl> {
  private final javax.inject.Provider<Logger> sessionProvider;

  private PreferencesImplMembersInjector(javax.inject.Provider<Logger> sessionProvider) {
    // This assert is checked only when assertions are enabled.
    assert sessionProvider != null;
    this.sessionProvider = sessionProvider;
  }

  @Override
  public void injectMembers(PreferencesImpl instance) {
    // A null instance is rejected with an explicit NullPointerException before the provider is
    // used.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    LoggableMembersInjector.injectLogger(instance, sessionProvider);
  }

  public static dagger.MembersInjector<PreferencesImpl> create(javax.inject.Provider<Logger> sessionProvider) {
    return new PreferencesImplMembersInjector(sessionProvider);
  }
}
