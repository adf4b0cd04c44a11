/*
 * Injects the logger into an existing RegistrationServiceImpl using the Logger provider passed to
 * create.
 */
package io.velsavio.capture.sdk.registration;

import dagger.MembersInjector;
import io.velsavio.capture.sdk.base2.LoggableMembersInjector;
import io.velsavio.capture.sdk.log.Logger;
import javax.inject.Provider;

public final class RegistrationServiceMembersInjector
    implements MembersInjector<RegistrationServiceImpl> {
  private final Provider<Logger> sdkProvider;

  @Override
  public final void injectMembers(RegistrationServiceImpl instance) {
    // A null instance is rejected with NullPointerException before the provider is used.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The actual injection is delegated to LoggableMembersInjector.
    LoggableMembersInjector.injectLogger(instance, sdkProvider);
  }

  private RegistrationServiceMembersInjector(Provider<Logger> sdkProvider) {
    assert sdkProvider != null;
    this.sdkProvider = sdkProvider;
  }

  /**
   * Each call wraps the given provider in a new injector.
   */
  public static MembersInjector<RegistrationServiceImpl> create(Provider<Logger> sdkProvider) {
    return new RegistrationServiceMembersInjector(sdkProvider);
  }
}
