/*
 * Builds a SettingsPresenterImpl each time get is called. It takes the view, session store, auth
 * service and upload controller from their providers, constructs the presenter with them, and then
 * runs the members injector on the new instance. Constructor arguments come first and injected
 * members after, so the presenter is complete only once get returns.
 */
package com.gartezo.velsavio.feature.settings;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;
import io.velsavio.capture.sdk.account.AuthService;
import io.velsavio.capture.sdk.session.UserSessionStore;
import io.velsavio.capture.sdk.feature.uploader.UploadServiceController;
import javax.inject.Provider;

public final class SettingsPresenterFactory implements Factory<SettingsPresenterImpl> {
    /**
     * Applied to each new presenter after construction, to supply the members that the constructor
     * does not take.
     */
    private final MembersInjector<SettingsPresenterImpl> membersInjector;
    private final Provider<SettingsContract.SettingsView> viewProvider;
    private final Provider<UserSessionStore> userSessionProvider;
    private final Provider<AuthService> authenticationRepositoryProvider;
    private final Provider<UploadServiceController> uploadServiceHelperProvider;

    @Override
    public final SettingsPresenterImpl get() {
        // Every get asks each provider again and builds a new presenter. The presenter's
        // constructor checks the session store, auth service and upload controller for null.
        return MembersInjectors.injectMembers(membersInjector, new SettingsPresenterImpl(viewProvider.get(), userSessionProvider.get(),
                authenticationRepositoryProvider.get(), uploadServiceHelperProvider.get()));
    }

    private SettingsPresenterFactory(MembersInjector<SettingsPresenterImpl> membersInjector,
                                     Provider<SettingsContract.SettingsView> viewProvider,
                                     Provider<UserSessionStore> userSessionProvider,
                                     Provider<AuthService> authenticationRepositoryProvider,
                                     Provider<UploadServiceController> uploadServiceHelperProvider) {
        // Null providers are caught here only when assertions are enabled.
        assert membersInjector != null;
        this.membersInjector = membersInjector;
        assert viewProvider != null;
        this.viewProvider = viewProvider;
        assert userSessionProvider != null;
        this.userSessionProvider = userSessionProvider;
        assert authenticationRepositoryProvider != null;
        this.authenticationRepositoryProvider = authenticationRepositoryProvider;
        assert uploadServiceHelperProvider != null;
        this.uploadServiceHelperProvider = uploadServiceHelperProvider;
    }

    /**
     * This is the only public way to build the factory, since the constructor is private; the
     * arguments keep the constructor's order.
     */
    public static Factory<SettingsPresenterImpl> create(MembersInjector<SettingsPresenterImpl> membersInjector,
                                                        Provider<SettingsContract.SettingsView> viewProvider,
                                                        Provider<UserSessionStore> userSessionProvider,
                                                        Provider<AuthService> authenticationRepositoryProvider,
                                                        Provider<UploadServiceController> uploadServiceHelperProvider) {
        return new SettingsPresenterFactory(membersInjector, viewProvider, userSessionProvider, authenticationRepositoryProvider, uploadServiceHelperProvider);
    }
}
