package io.velsavio.capture.sdk.messaging;

import dagger.internal.MembersInjectors;
import io.velsavio.capture.sdk.data.api.VelsavioApiClient;
import io.velsavio.capture.sdk.data.local.LocalDataStore;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class MessageRepositoryImplFactory implements dagger.internal.Factory<MessageRepositoryImpl> {
  private final dagger.MembersInjector<MessageRepositoryImpl> membersInjector;

  private final javax.inject.Provider<VelsavioApiClient> apiClientProvider;

  private final javax.inject.Provider<LocalDataStore> localStoreProvider;

  private MessageRepositoryImplFactory(
      dagger.MembersInjector<MessageRepositoryImpl> membersInjector,
      javax.inject.Provider<VelsavioApiClient> apiClientProvider,
      javax.inject.Provider<LocalDataStore> localStoreProvider) {
    // These checks run only when the JVM enables assertions; otherwise a null provider fails
    // later, when get() calls it.
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert apiClientProvider != null;
    this.apiClientProvider = apiClientProvider;
    assert localStoreProvider != null;
    this.localStoreProvider = localStoreProvider;
  }

  @Override
  public MessageRepositoryImpl get() {
    // Both providers are called on every call, so each new MessageRepositoryImpl gets whatever client
    // and store they return at that moment.
    return MembersInjectors.injectMembers(
        membersInjector,
        new MessageRepositoryImpl(apiClientProvider.get(), localStoreProvider.get()));
  }

  public static dagger.internal.Factory<MessageRepositoryImpl> create(
      dagger.MembersInjector<MessageRepositoryImpl> membersInjector,
      javax.inject.Provider<VelsavioApiClient> apiClientProvider,
      javax.inject.Provider<LocalDataStore> localStoreProvider) {
    return new MessageRepositoryImplFactory(membersInjector, apiClientProvider, localStoreProvider);
  }
}
