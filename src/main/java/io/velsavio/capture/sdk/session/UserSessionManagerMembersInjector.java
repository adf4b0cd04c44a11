/*
 * Puts the logger into a UserSessionManager that was already constructed, taking it from the
 * Logger provider given to create.
 */
package io.velsavio.capture.sdk.session;

import dagger.MembersInjector;
import io.velsavio.capture.sdk.base2.LoggableMembersInjector;
import io.velsavio.capture.sdk.log.Logger;
import javax.inject.Provider;

public final class UserSessionManagerMembersInjector implements MembersInjector<UserSessionManager> {
  private final Provider<Logger> sdkProvider;

  @Override
  public final void injectMembers(UserSessionManager instance) {
    // Null is rejected before the provider is used.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Supplies the logger that setProjectMap uses when a project save fails.
    LoggableMembersInjector.injectLogger(instance, sdkProvider);
  }

  private UserSessionManagerMembersInjector(Provider<Logger> sdkProvider) {
    assert sdkProvider != null;
    this.sdkProvider = sdkProvider;
  }

  public static MembersInjector<UserSessionManager> create(Provider<Logger> sdkProvider) {
    return new UserSessionManagerMembersInjector(sdkProvider);
  }
}
