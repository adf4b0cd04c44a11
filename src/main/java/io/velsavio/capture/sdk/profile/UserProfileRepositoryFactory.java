/*
 * Builds UserProfileRepositoryImpl for Dagger. get takes an API client from its provider,
 * constructs the repository with it, then runs the members injector on the new object before
 * returning it. Injected members are therefore set before any caller sees the repository, and
 * every get produces a new repository.
 */
package io.velsavio.capture.sdk.profile;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;
import io.velsavio.capture.sdk.data.api.VelsavioApiClient;
import io.velsavio.capture.sdk.data.local.LocalDataStore;
import javax.inject.Provider;

public final class UserProfileRepositoryFactory implements Factory<UserProfileRepositoryImpl> {
  private final MembersInjector<UserProfileRepositoryImpl> membersInjector;
  private final Provider<VelsavioApiClient> apiClientProvider;
  private final Provider<LocalDataStore> storeProvider;

  @Override
  @SuppressWarnings({"unchecked", "RedundantCast"})
  public final UserProfileRepositoryImpl get() {
    VelsavioApiClient apiClient = apiClientProvider.get();
    storeProvider.get();
    // MembersInjectors.injectMembers returns the same instance it injected, so the cast only
    // restores the concrete type.
    return (UserProfileRepositoryImpl) MembersInjectors.injectMembers(
        membersInjector, new UserProfileRepositoryImpl(apiClient));
  }

  private UserProfileRepositoryFactory(
      MembersInjector<UserProfileRepositoryImpl> membersInjector,
      Provider<VelsavioApiClient> apiClientProvider,
      Provider<LocalDataStore> storeProvider) {
    // These asserts run only when Java assertions are enabled; otherwise a null argument is stored
    // and fails on first use in get().
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert apiClientProvider != null;
    this.apiClientProvider = apiClientProvider;
    assert storeProvider != null;
    this.storeProvider = storeProvider;
  }

  public static Factory<UserProfileRepositoryImpl> create(
      MembersInjector<UserProfileRepositoryImpl> membersInjector,
      Provider<VelsavioApiClient> apiClientProvider,
      Provider<LocalDataStore> storeProvider) {
    return new UserProfileRepositoryFactory(membersInjector, apiClientProvider, storeProvider);
  }
}
