/*
 * Dagger factory that builds a new SignupPresenter on each get(). It reads one value from each of
 * five providers and passes them to the constructor, then runs the members injector on the result
 * before returning it. The private constructor only stores the collaborators, so callers obtain a
 * factory through create.
 */
package io.velsavio.capture.sdk.feature.authentication.signup;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;
import io.velsavio.capture.sdk.account.AuthService;
import io.velsavio.capture.sdk.config.MetadataRepository;
import io.velsavio.capture.sdk.session.UserSessionStore;
import io.velsavio.capture.sdk.util.InputValidator;
import javax.inject.Provider;

public final class AuthPresenterFactory implements Factory<SignupPresenter> {

    /**
     * Runs on each newly built presenter to fill the fields that the constructor does not take, so
     * those fields are unset while the SignupPresenter constructor runs.
     */
    private final MembersInjector<SignupPresenter> membersInjector;
    private final Provider<SignupContract.View2> viewProvider;
    /**
     * navigatorProvider supplies the AuthService, schedulerProvider the MetadataRepository and
     * loggerProvider the UserSessionStore. get() passes them as the second, third and fourth
     * constructor arguments, in that order.
     */
    private final Provider<AuthService> navigatorProvider;
    private final Provider<MetadataRepository> schedulerProvider;
    private final Provider<UserSessionStore> loggerProvider;
    private final Provider<InputValidator> validationHelperProvider;

    @Override
    public final SignupPresenter get() {
        // The providers are called in argument order, once per presenter, and
        // MembersInjectors.injectMembers returns the same instance after injection. Whether the
        // providers hand out shared or new objects depends on their own scoping.
        return MembersInjectors.injectMembers(membersInjector,
                new SignupPresenter(
                        viewProvider.get(),
                        navigatorProvider.get(),
                        schedulerProvider.get(),
                        loggerProvider.get(),
                        validationHelperProvider.get()));
    }

    private AuthPresenterFactory(
            MembersInjector<SignupPresenter> membersInjector,
            Provider<SignupContract.View2> viewProvider,
            Provider<AuthService> navigatorProvider,
            Provider<MetadataRepository> schedulerProvider,
            Provider<UserSessionStore> loggerProvider,
            Provider<InputValidator> validationHelperProvider) {
        // The null checks only apply when assertions are enabled, and they do not touch the
        // provided values.
        assert membersInjector != null;
        this.membersInjector = membersInjector;
        assert viewProvider != null;
        this.viewProvider = viewProvider;
        assert navigatorProvider != null;
        this.navigatorProvider = navigatorProvider;
        assert schedulerProvider != null;
        this.schedulerProvider = schedulerProvider;
        assert loggerProvider != null;
        this.loggerProvider = loggerProvider;
        assert validationHelperProvider != null;
        this.validationHelperProvider = validationHelperProvider;
    }

    public static Factory<SignupPresenter> create(
            MembersInjector<SignupPresenter> membersInjector,
            Provider<SignupContract.View2> viewProvider,
            Provider<AuthService> navigatorProvider,
            Provider<MetadataRepository> schedulerProvider,
            Provider<UserSessionStore> loggerProvider,
            Provider<InputValidator> validationHelperProvider) {
        // Argument order must match the constructor exactly, because three of the provider
        // parameters are easy to confuse by name.
        return new AuthPresenterFactory(membersInjector, viewProvider, navigatorProvider, schedulerProvider, loggerProvider, validationHelperProvider);
    }
}
