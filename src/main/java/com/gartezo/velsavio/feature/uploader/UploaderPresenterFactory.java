/*
 * Builds a new UploaderPresenter on each get call. It pulls the view, session store, upload
 * controller and auth service from their providers into the constructor, then runs the members
 * injector to set the logger and scheduler provider. create is the public entry point because the
 * constructor is private.
 */
package com.gartezo.velsavio.feature.uploader;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import io.velsavio.capture.sdk.account.AuthService;
import io.velsavio.capture.sdk.session.UserSessionStore;
import io.velsavio.capture.sdk.feature.uploader.UploadServiceController;

import javax.inject.Provider;

public final class UploaderPresenterFactory implements Factory<UploaderPresenter> {
    /**
     * Sets the fields the constructor does not take; UploaderPresenterMembersInjector is the
     * implementation that sets the logger and scheduler provider.
     */
    private final MembersInjector<UploaderPresenter> membersInjector;
    /**
     * Each provider is read once per get call, in constructor argument order.
     */
    private final Provider<UploaderContract.View2> viewProvider;
    private final Provider<UserSessionStore> userSessionProvider;
    private final Provider<UploadServiceController> uploadServiceHelperProvider;
    private final Provider<AuthService> authRepositoryProvider;

    @Override
    public final UploaderPresenter get() {
        // Construction comes first and injection second, so the scheduler provider that subscribe
        // relies on is in place before the presenter is returned. MembersInjectors.injectMembers
        // hands back that same instance.
        return MembersInjectors.injectMembers(membersInjector,
                new UploaderPresenter(
                        viewProvider.get(),
                        userSessionProvider.get(),
                        uploadServiceHelperProvider.get(),
                        authRepositoryProvider.get()));
    }

    private UploaderPresenterFactory(MembersInjector<UploaderPresenter> membersInjector, Provider<UploaderContract.View2> viewProvider, Provider<UserSessionStore> userSessionProvider, Provider<UploadServiceController> uploadServiceHelperProvider, Provider<AuthService> authRepositoryProvider) {
        // These null checks are asserts and run only when assertions are enabled.
        assert membersInjector != null;
        this.membersInjector = membersInjector;
        assert viewProvider != null;
        this.viewProvider = viewProvider;
        assert userSessionProvider != null;
        this.userSessionProvider = userSessionProvider;
        assert uploadServiceHelperProvider != null;
        this.uploadServiceHelperProvider = uploadServiceHelperProvider;
        assert authRepositoryProvider != null;
        this.authRepositoryProvider = authRepositoryProvider;
    }

    public static Factory<UploaderPresenter> create(MembersInjector<UploaderPresenter> membersInjector, Provider<UploaderContract.View2> viewProvider, Provider<UserSessionStore> userSessionProvider, Provider<UploadServiceController> uploadServiceHelperProvider, Provider<AuthService> authRepositoryProvider) {
        return new UploaderPresenterFactory(membersInjector, viewProvider, userSessionProvider, uploadServiceHelperProvider, authRepositoryProvider);
    }
}
