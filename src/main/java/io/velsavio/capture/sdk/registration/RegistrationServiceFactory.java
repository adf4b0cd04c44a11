/*
 * A Dagger factory that builds a RegistrationServiceImpl around the provided API client and then
 * injects its logger.
 */
package io.velsavio.capture.sdk.registration;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;
import io.velsavio.capture.sdk.data.api.VelsavioApiClient;
import javax.inject.Provider;

public final class RegistrationServiceFactory implements Factory<RegistrationServiceImpl> {
  private final MembersInjector<RegistrationServiceImpl> membersInjector;

  private final Provider<VelsavioApiClient> apiClientProvider;

  @Override
  public final RegistrationServiceImpl get() {
    // Each get() makes a new instance, and members injection runs after the constructor, so
    // injected fields are unset while the constructor runs.
    return MembersInjectors.injectMembers(
        membersInjector, new RegistrationServiceImpl(apiClientProvider.get()));
  }

  private RegistrationServiceFactory(
      MembersInjector<RegistrationServiceImpl> membersInjector,
      Provider<VelsavioApiClient> apiClientProvider) {
    // The asserts are checked only with assertions enabled.
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert apiClientProvider != null;
    this.apiClientProvider = apiClientProvider;
  }

  /**
   * This is the public entry point, as the constructor is private.
   */
  public static Factory<RegistrationServiceImpl> create(
      MembersInjector<RegistrationServiceImpl> membersInjector,
      Provider<VelsavioApiClient> apiClientProvider) {
    return new RegistrationServiceFactory(membersInjector, apiClientProvider);
  }
}
