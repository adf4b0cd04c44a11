/*
 * Creates FeedRepositoryImpl instances for Dagger: get() pulls an API client and a LocalDataStore
 * from their providers, constructs a new repository and only then hands it to the members
 * injector. Each call yields a separate repository, while the providers decide whether the client
 * and store are shared.
 */
package io.velsavio.capture.sdk.feed;

import dagger.internal.MembersInjectors;
import io.velsavio.capture.sdk.data.api.VelsavioApiClient;
import io.velsavio.capture.sdk.data.local.LocalDataStore;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class FeedRepositoryImplFactory implements dagger.internal.Factory<FeedRepositoryImpl> {
  private final dagger.MembersInjector<FeedRepositoryImpl> membersInjector;

  private final javax.inject.Provider<VelsavioApiClient> apiClientProvider;

  private final javax.inject.Provider<LocalDataStore> localStoreProvider;

  private FeedRepositoryImplFactory(
      dagger.MembersInjector<FeedRepositoryImpl> membersInjector,
      javax.inject.Provider<VelsavioApiClient> apiClientProvider,
      javax.inject.Provider<LocalDataStore> localStoreProvider) {
    // These null checks run only with the JVM's assertions enabled and are otherwise skipped.
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert apiClientProvider != null;
    this.apiClientProvider = apiClientProvider;
    assert localStoreProvider != null;
    this.localStoreProvider = localStoreProvider;
  }

  @Override
  public FeedRepositoryImpl get() {
    // Construction comes before injection, so the FeedRepositoryImpl constructor cannot use any
    // injected member.
    return MembersInjectors.injectMembers(
        membersInjector,
        new FeedRepositoryImpl(apiClientProvider.get(), localStoreProvider.get()));
  }

  public static dagger.internal.Factory<FeedRepositoryImpl> create(
      dagger.MembersInjector<FeedRepositoryImpl> membersInjector,
      javax.inject.Provider<VelsavioApiClient> apiClientProvider,
      javax.inject.Provider<LocalDataStore> localStoreProvider) {
    return new FeedRepositoryImplFactory(membersInjector, apiClientProvider, localStoreProvider);
  }
}
