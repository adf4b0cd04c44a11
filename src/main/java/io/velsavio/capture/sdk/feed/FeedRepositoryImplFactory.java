package io.velsavio.capture.sdk.feed;

import dagger.a.e;
import io.velsavio.capture.sdk.data.api.VelsavioApiClient;
import io.velsavio.capture.sdk.data.local.LocalDataStore;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class FeedRepositoryImplFactory implements dagger.a.b<FeedRepositoryImpl> {
  private final dagger.a_2<FeedRepositoryImpl> membersInjector;

  private final javax.a.a_2<VelsavioApiClient> apiClientProvider;

  private final javax.a.a_2<LocalDataStore> localStoreProvider;

  private FeedRepositoryImplFactory(
      dagger.a_2<FeedRepositoryImpl> membersInjector,
      javax.a.a_2<VelsavioApiClient> apiClientProvider,
      javax.a.a_2<LocalDataStore> localStoreProvider) {
    // These checks run only when the JVM enables assertions; otherwise a null provider fails
    // later, when a() calls it.
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert apiClientProvider != null;
    this.apiClientProvider = apiClientProvider;
    assert localStoreProvider != null;
    this.localStoreProvider = localStoreProvider;
  }

  @Override
  public FeedRepositoryImpl a() {
    // Both providers are called on every call, so each new FeedRepositoryImpl gets whatever client
    // and store they return at that moment.
    return e.a(
        membersInjector,
        new FeedRepositoryImpl(apiClientProvider.a(), localStoreProvider.a()));
  }

  public static dagger.a.b<FeedRepositoryImpl> create(
      dagger.a_2<FeedRepositoryImpl> membersInjector,
      javax.a.a_2<VelsavioApiClient> apiClientProvider,
      javax.a.a_2<LocalDataStore> localStoreProvider) {
    return new FeedRepositoryImplFactory(membersInjector, apiClientProvider, localStoreProvider);
  }
}
