package io.velsavio.capture.sdk.feature.authentication.selection;

import io.velsavio.capture.sdk.account.AuthService;
import io.velsavio.capture.sdk.config.MetadataRepository;
import io.velsavio.capture.sdk.session.UserSessionStore;

/**
 * Provides AuthSelectionPresenter instances from the view, authenticator, metadata and session
 * providers.
 */
public final class AuthSelectionPresenterFactory implements dagger.a.b<AuthSelectionPresenter> {

    private final dagger.a_2<AuthSelectionPresenter> membersInjector;
    private final javax.a.a_2<AuthSelectionContract.View2> viewProvider;
    private final javax.a.a_2<AuthService> authenticatorProvider;
    private final javax.a.a_2<MetadataRepository> repositoryProvider;
    private final javax.a.a_2<UserSessionStore> userSessionProvider;

    /**
     * Private; instances come from create(). The asserts reject null providers only when Java
     * assertions are enabled.
     */
    private AuthSelectionPresenterFactory(
            dagger.a_2<AuthSelectionPresenter> membersInjector,
            javax.a.a_2<AuthSelectionContract.View2> viewProvider,
            javax.a.a_2<AuthService> authenticatorProvider,
            javax.a.a_2<MetadataRepository> repositoryProvider,
            javax.a.a_2<UserSessionStore> userSessionProvider) {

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
    public AuthSelectionPresenter a() {
        // Each call builds a new presenter, so this factory holds no instance between calls.
        return dagger.a.e.a(
                membersInjector,
                new AuthSelectionPresenter(
                        viewProvider.a(),
                        authenticatorProvider.a(),
                        repositoryProvider.a(),
                        userSessionProvider.a()));
    }

    public static dagger.a.b<AuthSelectionPresenter> create(
            dagger.a_2<AuthSelectionPresenter> membersInjector,
            javax.a.a_2<AuthSelectionContract.View2> viewProvider,
            javax.a.a_2<AuthService> authenticatorProvider,
            javax.a.a_2<MetadataRepository> repositoryProvider,
            javax.a.a_2<UserSessionStore> userSessionProvider) {
        return new AuthSelectionPresenterFactory(membersInjector, viewProvider, authenticatorProvider, repositoryProvider, userSessionProvider);
    }
}
