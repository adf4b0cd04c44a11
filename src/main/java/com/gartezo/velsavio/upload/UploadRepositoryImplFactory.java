/*
 * Each repository takes an API client and a local data store from the providers. Nothing is
 * cached, so repeated get() calls give separate repositories, each with whatever client and store
 * the providers return then. Built only through create.
 */
package com.gartezo.velsavio.upload;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;
import io.velsavio.capture.sdk.data.api.VelsavioApiClient;
import io.velsavio.capture.sdk.data.local.LocalDataStore;
import javax.inject.Provider;

/**
 * Creates a new UploadRepositoryImpl for every get() call and passes it through membersInjector
 * before returning it.
 */
public final class UploadRepositoryImplFactory implements Factory<UploadRepositoryImpl> {
  private final MembersInjector<UploadRepositoryImpl> membersInjector;
  private final Provider<VelsavioApiClient> apiClientProvider;
  private final Provider<LocalDataStore> localStoreProvider;

  @Override
  public final UploadRepositoryImpl get() {
    // Construction comes first and injection second, so members set by membersInjector are still
    // unset inside UploadRepositoryImpl's constructor.
    return MembersInjectors.injectMembers(
        membersInjector, new UploadRepositoryImpl(apiClientProvider.get(), localStoreProvider.get()));
  }

  private UploadRepositoryImplFactory(
      MembersInjector<UploadRepositoryImpl> membersInjector,
      Provider<VelsavioApiClient> apiClientProvider,
      Provider<LocalDataStore> localStoreProvider) {
    // These null checks run only with assertions enabled; otherwise a null provider fails at the
    // first get().
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert apiClientProvider != null;
    this.apiClientProvider = apiClientProvider;
    assert localStoreProvider != null;
    this.localStoreProvider = localStoreProvider;
  }

  public static Factory<UploadRepositoryImpl> create(
      MembersInjector<UploadRepositoryImpl> membersInjector,
      Provider<VelsavioApiClient> apiClientProvider,
      Provider<LocalDataStore> localStoreProvider) {
    return new UploadRepositoryImplFactory(membersInjector, apiClientProvider, localStoreProvider);
  }
}
