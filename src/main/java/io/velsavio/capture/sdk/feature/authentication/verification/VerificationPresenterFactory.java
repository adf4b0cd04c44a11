/*
 * Dagger factory that builds a new VerificationPresenter on each get(). It pulls the view,
 * AuthService, MetadataRepository, UserSessionStore and InputValidator from their providers and
 * passes them to the constructor in that order. It then runs the members injector to fill the
 * fields that the constructor does not take. The private constructor only stores the six
 * collaborators, so callers obtain a factory through create.
 */
package io.velsavio.capture.sdk.feature.authentication.verification;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import io.velsavio.capture.sdk.account.AuthService;
import io.velsavio.capture.sdk.config.MetadataRepository;
import io.velsavio.capture.sdk.session.UserSessionStore;
import io.velsavio.capture.sdk.util.InputValidator;
import javax.inject.Provider;

public final class VerificationPresenterFactory implements Factory<VerificationPresenter> {

    /**
     * Runs after construction, so anything it injects cannot be used inside the
     * VerificationPresenter constructor.
     */
    private final MembersInjector<VerificationPresenter> membersInjector;
    private final Provider<VerificationContract.View2> viewProvider;
    private final Provider<AuthService> authRepositoryProvider;
    private final Provider<MetadataRepository> metadataRepositoryProvider;
    private final Provider<UserSessionStore> userSessionProvider;
    private final Provider<InputValidator> validationHelperProvider;

    @Override
    public final VerificationPresenter get() {
        // Each provider is called once per presenter, in argument order.
        // MembersInjectors.injectMembers returns the same instance after injecting into it.
        return MembersInjectors.injectMembers(membersInjector,
                new VerificationPresenter(
                        viewProvider.get(),
                        authRepositoryProvider.get(),
                        metadataRepositoryProvider.get(),
                        userSessionProvider.get(),
                        validationHelperProvider.get()));
    }

    private VerificationPresenterFactory(
            MembersInjector<VerificationPresenter> membersInjector,
            Provider<VerificationContract.View2> viewProvider,
            Provider<AuthService> authRepositoryProvider,
            Provider<MetadataRepository> metadataRepositoryProvider,
            Provider<UserSessionStore> userSessionProvider,
            Provider<InputValidator> validationHelperProvider) {
        // These asserts only run when assertions are enabled; otherwise the values are stored
        // unchecked.
        assert membersInjector != null;
        this.membersInjector = membersInjector;
        assert viewProvider != null;
        this.viewProvider = viewProvider;
        assert authRepositoryProvider != null;
        this.authRepositoryProvider = authRepositoryProvider;
        assert metadataRepositoryProvider != null;
        this.metadataRepositoryProvider = metadataRepositoryProvider;
        assert userSessionProvider != null;
        this.userSessionProvider = userSessionProvider;
        assert validationHelperProvider != null;
        this.validationHelperProvider = validationHelperProvider;
    }

    public static Factory<VerificationPresenter> create(
            MembersInjector<VerificationPresenter> membersInjector,
            Provider<VerificationContract.View2> viewProvider,
            Provider<AuthService> authRepositoryProvider,
            Provider<MetadataRepository> metadataRepositoryProvider,
            Provider<UserSessionStore> userSessionProvider,
            Provider<InputValidator> validationHelperProvider) {
        // The parameter order here must stay in step with the constructor, because every argument
        // is a Provider and the compiler checks only their type parameters.
        return new VerificationPresenterFactory(
                membersInjector,
                viewProvider,
                authRepositoryProvider,
                metadataRepositoryProvider,
                userSessionProvider,
                validationHelperProvider);
    }
}
