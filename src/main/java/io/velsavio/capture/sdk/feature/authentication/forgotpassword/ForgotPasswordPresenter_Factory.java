/*
 * Builds ForgotPasswordPresenter instances for Dagger from five providers and a members injector.
 * Each get call takes a fresh value from every provider, constructs the presenter, and then passes
 * it through the members injector. That injector sets the logger and scheduler fields that the
 * constructor does not take. The constructor is private and only stores the providers, so create
 * is the way to obtain a factory.
 */
package io.velsavio.capture.sdk.feature.authentication.forgotpassword;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;
import io.velsavio.capture.sdk.account.AuthService;
import io.velsavio.capture.sdk.feature.authentication.forgotpassword.ForgotPasswordContract.ForgotPasswordContractView;
import io.velsavio.capture.sdk.config.MetadataRepository;
import io.velsavio.capture.sdk.session.UserSessionStore;
import io.velsavio.capture.sdk.util.InputValidator;
import javax.inject.Provider;

/**
 * Forgot password presenter factory providing Dagger dependencies.
 */
@SuppressWarnings("unchecked")
public final class ForgotPasswordPresenter_Factory implements Factory<ForgotPasswordPresenter> {

    private final MembersInjector<ForgotPasswordPresenter> membersInjector;
    private final Provider<ForgotPasswordContractView> viewProvider;
    private final Provider<AuthService> appContextProvider;
    private final Provider<MetadataRepository> schedulerProvider;
    private final Provider<UserSessionStore> loggerProvider;
    private final Provider<InputValidator> validatorProvider;

    @Override
    public final ForgotPasswordPresenter get() {
        // Members are injected after construction, so nothing that runs during construction can
        // rely on the logger or the scheduler provider.
        return MembersInjectors.injectMembers(
            membersInjector,
            new ForgotPasswordPresenter(
                viewProvider.get(),
                appContextProvider.get(),
                schedulerProvider.get(),
                loggerProvider.get(),
                validatorProvider.get()));
    }

    private ForgotPasswordPresenter_Factory(
        MembersInjector<ForgotPasswordPresenter> membersInjector,
        Provider<ForgotPasswordContractView> viewProvider,
        Provider<AuthService> appContextProvider,
        Provider<MetadataRepository> schedulerProvider,
        Provider<UserSessionStore> loggerProvider,
        Provider<InputValidator> validatorProvider) {

        // These asserts reject null providers only when assertions are enabled.
        assert membersInjector != null;
        this.membersInjector = membersInjector;
        assert viewProvider != null;
        this.viewProvider = viewProvider;
        assert appContextProvider != null;
        this.appContextProvider = appContextProvider;
        assert schedulerProvider != null;
        this.schedulerProvider = schedulerProvider;
        assert loggerProvider != null;
        this.loggerProvider = loggerProvider;
        assert validatorProvider != null;
        this.validatorProvider = validatorProvider;
    }

    public static Factory<ForgotPasswordPresenter> create(
        MembersInjector<ForgotPasswordPresenter> membersInjector,
        Provider<ForgotPasswordContractView> viewProvider,
        Provider<AuthService> appContextProvider,
        Provider<MetadataRepository> schedulerProvider,
        Provider<UserSessionStore> loggerProvider,
        Provider<InputValidator> validatorProvider) {

        return new ForgotPasswordPresenter_Factory(
            membersInjector,
            viewProvider,
            appContextProvider,
            schedulerProvider,
            loggerProvider,
            validatorProvider);
    }
}
