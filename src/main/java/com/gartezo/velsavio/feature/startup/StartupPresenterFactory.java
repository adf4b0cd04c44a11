/*
 * Builds a StartupPresenterImpl on each get call. It pulls the view, auth service, metadata
 * repository, token holder and session store from their providers, constructs the presenter, and
 * then runs the members injector on it. In get the arguments follow the presenter's constructor,
 * which puts the auth service second and the token holder fourth.
 */
package com.gartezo.velsavio.feature.startup;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;
import io.velsavio.capture.sdk.account.AuthService;
import io.velsavio.capture.sdk.account.TokenHolder;
import io.velsavio.capture.sdk.config.MetadataRepository;
import io.velsavio.capture.sdk.session.UserSessionStore;
import javax.inject.Provider;

public final class StartupPresenterFactory implements Factory<StartupPresenterImpl> {
    /**
     * Fills the members that the presenter's constructor does not take, after the presenter is
     * built.
     */
    private final MembersInjector<StartupPresenterImpl> membersInjector;
    private final Provider<StartupContract.StartupView> viewProvider;
    private final Provider<AuthService> authenticationProvider;
    private final Provider<MetadataRepository> metadataRepositoryProvider;
    private final Provider<TokenHolder> authenticatorProvider;
    private final Provider<UserSessionStore> userSessionProvider;

    @Override
    public final StartupPresenterImpl get() {
        // A new presenter is made on every call; a null from the auth, metadata, token or session
        // provider is rejected by the presenter's constructor.
        return MembersInjectors.injectMembers(membersInjector, new StartupPresenterImpl(viewProvider.get(), authenticationProvider.get(), metadataRepositoryProvider.get(), authenticatorProvider.get(), userSessionProvider.get()));
    }

    private StartupPresenterFactory(MembersInjector<StartupPresenterImpl> membersInjector,
                                    Provider<StartupContract.StartupView> viewProvider,
                                    Provider<AuthService> authenticationProvider,
                                    Provider<MetadataRepository> metadataRepositoryProvider,
                                    Provider<TokenHolder> authenticatorProvider,
                                    Provider<UserSessionStore> userSessionProvider) {
        // Null providers are caught here only when assertions are enabled.
        assert membersInjector != null;
        this.membersInjector = membersInjector;
        assert viewProvider != null;
        this.viewProvider = viewProvider;
        assert authenticationProvider != null;
        this.authenticationProvider = authenticationProvider;
        assert metadataRepositoryProvider != null;
        this.metadataRepositoryProvider = metadataRepositoryProvider;
        assert authenticatorProvider != null;
        this.authenticatorProvider = authenticatorProvider;
        assert userSessionProvider != null;
        this.userSessionProvider = userSessionProvider;
    }

    /**
     * The constructor is private, so this static method is the only way to get the factory; its
     * parameters follow the constructor's order.
     */
    public static Factory<StartupPresenterImpl> create(MembersInjector<StartupPresenterImpl> membersInjector,
                                                       Provider<StartupContract.StartupView> viewProvider,
                                                       Provider<AuthService> authenticationProvider,
                                                       Provider<MetadataRepository> metadataRepositoryProvider,
                                                       Provider<TokenHolder> authenticatorProvider,
                                                       Provider<UserSessionStore> userSessionProvider) {
        return new StartupPresenterFactory(membersInjector, viewProvider, authenticationProvider, metadataRepositoryProvider, authenticatorProvider, userSessionProvider);
    }
}
