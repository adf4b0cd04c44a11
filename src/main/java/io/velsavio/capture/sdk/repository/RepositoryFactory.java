/*
 * Dagger factory that builds a new ProjectRepositoryImpl on each get() call, passing the current
 * API client and local store from their providers to the constructor, then running the members
 * injector on that instance before returning it. Instances of the factory come only from create(),
 * since the constructor is private.
 */
package io.velsavio.capture.sdk.repository;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;
import io.velsavio.capture.sdk.data.api.VelsavioApiClient;
import io.velsavio.capture.sdk.data.local.LocalDataStore;
import javax.inject.Provider;

public final class RepositoryFactory implements Factory<ProjectRepositoryImpl> {
    private final MembersInjector<ProjectRepositoryImpl> membersInjector;

    private final Provider<VelsavioApiClient> apiClientProvider;

    private final Provider<LocalDataStore> localSourceProvider;

    @Override
    public final ProjectRepositoryImpl get() {
        return MembersInjectors.injectMembers(
                this.membersInjector,
                new ProjectRepositoryImpl(this.apiClientProvider.get(), this.localSourceProvider.get()));
    }

    private RepositoryFactory(MembersInjector<ProjectRepositoryImpl> membersInjector, Provider<VelsavioApiClient> apiClientProvider, Provider<LocalDataStore> localSourceProvider) {
        // These asserts run only when assertions are enabled; otherwise a null is stored and fails
        // later, in get().
        assert membersInjector != null;
        this.membersInjector = membersInjector;
        assert apiClientProvider != null;
        this.apiClientProvider = apiClientProvider;
        assert localSourceProvider != null;
        this.localSourceProvider = localSourceProvider;
    }

    public static Factory<ProjectRepositoryImpl> create(MembersInjector<ProjectRepositoryImpl> membersInjector, Provider<VelsavioApiClient> apiClientProvider, Provider<LocalDataStore> localSourceProvider) {
        return new RepositoryFactory(membersInjector, apiClientProvider, localSourceProvider);
    }
}
