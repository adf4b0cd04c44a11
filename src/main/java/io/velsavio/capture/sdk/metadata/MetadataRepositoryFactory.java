/*
 * A Dagger factory that builds a MetadataRepository from the provided dependencies and then runs
 * its members injector before handing it out.
 */
package io.velsavio.capture.sdk.metadata;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;
import io.velsavio.capture.sdk.data.api.VelsavioApiClient;
import io.velsavio.capture.sdk.data.local.LocalDataStore;
import javax.inject.Provider;

public final class MetadataRepositoryFactory implements Factory<MetadataRepository> {
  private final MembersInjector<MetadataRepository> membersInjector;

  private final Provider<VelsavioApiClient> apiClientProvider;

  private final Provider<LocalDataStore> localDataManagerProvider;

  @Override
  public final MetadataRepository get() {
    // Each call creates a new repository with fresh provider values. Members injection runs after
    // the constructor, so injected fields are still unset while the constructor runs.
    return MembersInjectors.injectMembers(
        membersInjector,
        new MetadataRepository(apiClientProvider.get(), localDataManagerProvider.get()));
  }

  private MetadataRepositoryFactory(
      MembersInjector<MetadataRepository> membersInjector,
      Provider<VelsavioApiClient> apiClientProvider,
      Provider<LocalDataStore> localDataManagerProvider) {
    // These asserts run only when the JVM has assertions enabled, and otherwise null providers are
    // stored unchecked.
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert apiClientProvider != null;
    this.apiClientProvider = apiClientProvider;
    assert localDataManagerProvider != null;
    this.localDataManagerProvider = localDataManagerProvider;
  }

  /**
   * This is the only way to get an instance, since the constructor is private.
   */
  public static Factory<MetadataRepository> create(
      MembersInjector<MetadataRepository> membersInjector,
      Provider<VelsavioApiClient> apiClientProvider,
      Provider<LocalDataStore> localDataManagerProvider) {
    return new MetadataRepositoryFactory(membersInjector, apiClientProvider, localDataManagerProvider);
  }
}
