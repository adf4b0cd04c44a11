/*
 * Dagger members injector for ProjectRepositoryImpl: it rejects a null instance with a
 * NullPointerException, then hands the instance and its Logger provider to
 * LoggableMembersInjector.injectLogger. When passed to RepositoryFactory, it runs only after the
 * constructor has finished.
 */
package io.velsavio.capture.sdk.repository;

import dagger.MembersInjector;
import io.velsavio.capture.sdk.base2.LoggableMembersInjector;
import io.velsavio.capture.sdk.log.Logger;
import javax.inject.Provider;

public final class RepositoryMembersInjector implements MembersInjector<ProjectRepositoryImpl> {
    private final Provider<Logger> cacheProvider;

    @Override
    public final void injectMembers(ProjectRepositoryImpl instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        LoggableMembersInjector.injectLogger(instance, this.cacheProvider);
    }

    private RepositoryMembersInjector(Provider<Logger> cacheProvider) {
        assert cacheProvider != null;
        this.cacheProvider = cacheProvider;
    }

    public static MembersInjector<ProjectRepositoryImpl> create(Provider<Logger> cacheProvider) {
        return new RepositoryMembersInjector(cacheProvider);
    }
}
