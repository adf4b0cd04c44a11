/*
 * Builds AuthSelectionPresenter for dependency injection. Each get call takes a fresh view,
 * authentication service, metadata repository and session store from their providers and
 * constructs a new presenter. It then applies the members injector for the logger and schedulers
 * before returning that instance. create is the only public entry, and the constructor's asserts
 * check the providers only when Java assertions are on.
 */
package io.velsavio.capture.sdk.feature.authentication.selection;

import io.velsavio.capture.sdk.account.AuthService;
import io.velsavio.capture.sdk.config.MetadataRepository;
import io.velsavio.capture.sdk.session.UserSessionStore;

public final class AuthSelectionPresenterFactory implements dagger.internal.Factory<AuthSelectionPresenter> {

    private final dagger.MembersInjector<AuthSelectionPresenter> membersInjector;
    private final javax.inject.Provider<AuthSelectionContract.View2> viewProvider;
    private final javax.inject.Provider<AuthService> authenticatorProvider;
    private final javax.inject.Provider<MetadataRepository> repositoryProvider;
    private final javax.inject.Provider<UserSessionStore> userSessionProvider;

    private AuthSelectionPresenterFactory(
            dagger.MembersInjector<AuthSelectionPresenter> membersInjector,
            javax.inject.Provider<AuthSelectionContract.View2> viewProvider,
            javax.inject.Provider<AuthService> authenticatorProvider,
            javax.inject.Provider<MetadataRepository> repositoryProvider,
            javax.inject.Provider<UserSessionStore> userSessionProvider) {

        // Without assertions enabled, a null provider passes here and fails only on the first get.
        assert membersInjector != null;
        this.membersInjector = membersInjector;
        assert viewProvider != null;
        this.viewProvider = viewProvider;
        assert authenticatorProvider != null;
        this.authenticatorProvider = authenticatorProvider;
        assert repositoryProvider != null;
        this.repositoryProvider = repositoryProvider;
        assert userSessionProvider != null;
        this.userSessionProvider = userSessionProvider;
    }

    @Override
    public AuthSelectionPresenter get() {
        // Constructor arguments come first and field injection after, so logger and reporter are
        // still unset while the presenter constructor runs; injectMembers returns the same
        // instance it was given.
        return dagger.internal.MembersInjectors.injectMembers(
                membersInjector,
                new AuthSelectionPresenter(
                        viewProvider.get(),
                        authenticatorProvider.get(),
                        repositoryProvider.get(),
                        userSessionProvider.get()));
    }

    public static dagger.internal.Factory<AuthSelectionPresenter> create(
            dagger.MembersInjector<AuthSelectionPresenter> membersInjector,
            javax.inject.Provider<AuthSelectionContract.View2> viewProvider,
            javax.inject.Provider<AuthService> authenticatorProvider,
            javax.inject.Provider<MetadataRepository> repositoryProvider,
            javax.inject.Provider<UserSessionStore> userSessionProvider) {
        return new AuthSelectionPresenterFactory(membersInjector, viewProvider, authenticatorProvider, repositoryProvider, userSessionProvider);
    }
}
