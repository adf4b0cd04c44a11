/*
 * Builds a new MessageDetailsPresenterImpl on every get(). The view, message repository, auth
 * service, metadata repository and user session store are pulled from their providers and passed
 * to the constructor. The members injector then fills the remaining fields on the new instance,
 * which is returned. Construction happens before member injection, so the constructor cannot rely
 * on fields the injector sets. Instances come only from create, because the constructor is
 * private.
 */
package io.velsavio.capture.sdk.feature.messaging.details;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import io.velsavio.capture.sdk.account.AuthService;
import io.velsavio.capture.sdk.messaging.MessageRepositoryImpl;
import io.velsavio.capture.sdk.config.MetadataRepository;
import io.velsavio.capture.sdk.session.UserSessionStore;

import javax.inject.Provider;

@SuppressWarnings("unchecked")
public final class MessagingPresenterFactory implements Factory {

    /**
     * Has the type that PresenterMembersInjector.create returns, and that injector sets logger and
     * reporter.
     */
    private final MembersInjector<MessageDetailsPresenterImpl> membersInjector;
    private final Provider<MessageDetailsContract.MessageDetailsView> viewProvider;
    private final Provider<MessageRepositoryImpl> messageRepositoryProvider;
    private final Provider<AuthService> authServiceProvider;
    private final Provider<MetadataRepository> metadataRepositoryProvider;
    private final Provider<UserSessionStore> userSessionStoreProvider;

    @Override
    public final Object get() {
        // Each provider's get() is called once per presenter, in argument order. The cast restores
        // the concrete type from the value MembersInjectors.injectMembers returns.
        return (MessageDetailsPresenterImpl) MembersInjectors.injectMembers(membersInjector, new MessageDetailsPresenterImpl(viewProvider.get(), messageRepositoryProvider.get(), authServiceProvider.get(), metadataRepositoryProvider.get(), userSessionStoreProvider.get()));
    }

    private MessagingPresenterFactory(MembersInjector<MessageDetailsPresenterImpl> membersInjector, Provider<MessageDetailsContract.MessageDetailsView> viewProvider, Provider<MessageRepositoryImpl> messageRepositoryProvider, Provider<AuthService> authServiceProvider, Provider<MetadataRepository> metadataRepositoryProvider, Provider<UserSessionStore> userSessionStoreProvider) {
        // Each assert rejects a null provider only when assertions are enabled at run time;
        // otherwise the value is stored as given.
        assert membersInjector != null;
        this.membersInjector = membersInjector;
        assert viewProvider != null;
        this.viewProvider = viewProvider;
        assert messageRepositoryProvider != null;
        this.messageRepositoryProvider = messageRepositoryProvider;
        assert authServiceProvider != null;
        this.authServiceProvider = authServiceProvider;
        assert metadataRepositoryProvider != null;
        this.metadataRepositoryProvider = metadataRepositoryProvider;
        assert userSessionStoreProvider != null;
        this.userSessionStoreProvider = userSessionStoreProvider;
    }

    public static Factory<MessageDetailsPresenterImpl> create(MembersInjector<MessageDetailsPresenterImpl> membersInjector, Provider<MessageDetailsContract.MessageDetailsView> viewProvider, Provider<MessageRepositoryImpl> messageRepositoryProvider, Provider<AuthService> authServiceProvider, Provider<MetadataRepository> metadataRepositoryProvider, Provider<UserSessionStore> userSessionStoreProvider) {
        return new MessagingPresenterFactory(membersInjector, viewProvider, messageRepositoryProvider, authServiceProvider, metadataRepositoryProvider, userSessionStoreProvider);
    }
}
