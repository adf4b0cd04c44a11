/*
 * Builds a new MessagingDetailsPresenter on every get() from the view, auth service and user
 * session store providers. It then runs the members injector over the new instance before
 * returning it, so injected fields are set only after the constructor finishes. Instances come
 * only from create.
 */
package io.velsavio.capture.sdk.feature.messaging.details;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import io.velsavio.capture.sdk.account.AuthService;
import io.velsavio.capture.sdk.session.UserSessionStore;

import javax.inject.Provider;

@SuppressWarnings("unchecked")
public final class MessagingPresenterProviderFactory implements Factory {

    /**
     * Has the type that PresenterMembersInjectorFactory.create returns, and that injector sets
     * logger and reporter.
     */
    private final MembersInjector<MessagingDetailsPresenter> membersInjector;
    private final Provider<MessagingDetailsContract.View2> viewProvider;
    private final Provider<AuthService> authServiceProvider;
    private final Provider<UserSessionStore> userSessionStoreProvider;

    @Override
    public final Object get() {
        // Each of the three providers is queried once per call, so two calls give two separate
        // presenters.
        return (MessagingDetailsPresenter) MembersInjectors.injectMembers(membersInjector, new MessagingDetailsPresenter(viewProvider.get(), authServiceProvider.get(), userSessionStoreProvider.get()));
    }

    private MessagingPresenterProviderFactory(MembersInjector<MessagingDetailsPresenter> membersInjector, Provider<MessagingDetailsContract.View2> viewProvider, Provider<AuthService> authServiceProvider, Provider<UserSessionStore> userSessionStoreProvider) {
        // Each assert rejects a null provider only when assertions are enabled at run time.
        assert membersInjector != null;
        this.membersInjector = membersInjector;
        assert viewProvider != null;
        this.viewProvider = viewProvider;
        assert authServiceProvider != null;
        this.authServiceProvider = authServiceProvider;
        assert userSessionStoreProvider != null;
        this.userSessionStoreProvider = userSessionStoreProvider;
    }

    public static Factory<MessagingDetailsPresenter> create(MembersInjector<MessagingDetailsPresenter> membersInjector, Provider<MessagingDetailsContract.View2> viewProvider, Provider<AuthService> authServiceProvider, Provider<UserSessionStore> userSessionStoreProvider) {
        return new MessagingPresenterProviderFactory(membersInjector, viewProvider, authServiceProvider, userSessionStoreProvider);
    }
}
