/*
 * Builds ProfilePresenter objects for the dependency graph. get() draws one value from each
 * provider and passes them to the constructor in this order: view, upload repository, profile
 * repository, session store, auth service. membersInjector then fills in the remaining members.
 * Nothing is cached, so each call reflects whatever the providers return at that moment. Instances
 * are made only through create.
 */
package com.gartezo.velsavio.feature.profile;

import com.gartezo.velsavio.upload.UploadRepository;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import io.velsavio.capture.sdk.account.AuthService;
import io.velsavio.capture.sdk.profile.UserProfileRepository;
import io.velsavio.capture.sdk.session.UserSessionStore;

import javax.inject.Provider;

/**
 * Builds a new ProfilePresenter on every get() from the five providers.
 */
public final class ProfilePresenterFactory implements Factory<ProfilePresenter> {
    /**
     * Applied after construction, so any member it sets is still unset while the presenter's
     * constructor runs.
     */
    private final MembersInjector<ProfilePresenter> membersInjector;
    private final Provider<ProfileContract.ProfileView> viewProvider;
    private final Provider<UploadRepository> uploadsRepositoryProvider;
    private final Provider<UserProfileRepository> profileRepositoryProvider;
    private final Provider<UserSessionStore> userSessionProvider;
    private final Provider<AuthService> authServiceProvider;

    @Override
    public final ProfilePresenter get() {
        // Java evaluates arguments left to right, so the providers are called in argument order.
        // The value returned is what MembersInjectors.injectMembers hands back after injecting the
        // new presenter.
        return MembersInjectors.injectMembers(membersInjector,
                new ProfilePresenter(
                        viewProvider.get(),
                        uploadsRepositoryProvider.get(),
                        profileRepositoryProvider.get(),
                        userSessionProvider.get(),
                        authServiceProvider.get()));
    }

    private ProfilePresenterFactory(MembersInjector<ProfilePresenter> membersInjector, Provider<ProfileContract.ProfileView> viewProvider, Provider<UploadRepository> uploadsRepositoryProvider, Provider<UserProfileRepository> profileRepositoryProvider, Provider<UserSessionStore> userSessionProvider, Provider<AuthService> authServiceProvider) {
        // Checked only when assertions are enabled; otherwise a null provider is stored and fails
        // at the first get().
        assert membersInjector != null;
        this.membersInjector = membersInjector;
        assert viewProvider != null;
        this.viewProvider = viewProvider;
        assert uploadsRepositoryProvider != null;
        this.uploadsRepositoryProvider = uploadsRepositoryProvider;
        assert profileRepositoryProvider != null;
        this.profileRepositoryProvider = profileRepositoryProvider;
        assert userSessionProvider != null;
        this.userSessionProvider = userSessionProvider;
        assert authServiceProvider != null;
        this.authServiceProvider = authServiceProvider;
    }

    /**
     * The only public way to obtain this factory.
     */
    public static Factory<ProfilePresenter> create(MembersInjector<ProfilePresenter> membersInjector, Provider<ProfileContract.ProfileView> viewProvider, Provider<UploadRepository> uploadsRepositoryProvider, Provider<UserProfileRepository> profileRepositoryProvider, Provider<UserSessionStore> userSessionProvider, Provider<AuthService> authServiceProvider) {
        return new ProfilePresenterFactory(membersInjector, viewProvider, uploadsRepositoryProvider, profileRepositoryProvider, userSessionProvider, authServiceProvider);
    }
}
