package io.velsavio.capture.sdk.profile;

import dagger.MembersInjector;
import dagger.a.b;
import dagger.a.e;
import io.velsavio.capture.sdk.data.api.VelsavioApiClient;
import io.velsavio.capture.sdk.data.local.LocalDataStore;
import javax.a.a_2;

/**
 * Creates a new UserProfileRepositoryImpl for every a() call and passes it through membersInjector
 * before returning it.
 */
public final class UserProfileRepositoryFactory implements b<UserProfileRepositoryImpl> {
  private final MembersInjector<UserProfileRepositoryImpl> membersInjector;
  private final a_2<VelsavioApiClient> apiClientProvider;
  private final a_2<LocalDataStore> storeProvider;

  @Override
  @SuppressWarnings({"unchecked", "RedundantCast"})
  public final UserProfileRepositoryImpl a() {
    VelsavioApiClient apiClient = apiClientProvider.a();
    // Only the API client reaches the constructor, and this value is not kept.
    storeProvider.a();
    return (UserProfileRepositoryImpl) e.a(
        membersInjector, new UserProfileRepositoryImpl(apiClient));
  }

  private UserProfileRepositoryFactory(
      MembersInjector<UserProfileRepositoryImpl> membersInjector,
      a_2<VelsavioApiClient> apiClientProvider,
      a_2<LocalDataStore> storeProvider) {
    // These asserts only check when assertions are enabled. Otherwise a null provider fails on
    // first use in a().
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert apiClientProvider != null;
    this.apiClientProvider = apiClientProvider;
    assert storeProvider != null;
    this.storeProvider = storeProvider;
  }

  public static b<UserProfileRepositoryImpl> create(
      MembersInjector<UserProfileRepositoryImpl> membersInjector,
      a_2<VelsavioApiClient> apiClientProvider,
      a_2<LocalDataStore> storeProvider) {
    return new UserProfileRepositoryFactory(membersInjector, apiClientProvider, storeProvider);
  }
}
