/*
 * Dagger factory that builds a JoinProjectPresenter. Each get() pulls a fresh value from the four
 * constructor providers and constructs the presenter. It then passes the presenter through the
 * members injector, so the logger and scheduler fields are filled before it is returned. Instances
 * are created only through the static create method.
 */
package com.gartezo.velsavio.feature.join;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;
import io.velsavio.capture.sdk.account.AuthService;
import io.velsavio.capture.sdk.repository.ProjectRepository;
import io.velsavio.capture.sdk.session.UserSessionStore;
import javax.inject.Provider;

public final class JoinPresenterFactory implements Factory<JoinProjectPresenter> {
    private final MembersInjector<JoinProjectPresenter> membersInjector;

    private final Provider<JoinProjectContract.View2> viewProvider;

    private final Provider<AuthService> authServiceProvider;

    private final Provider<UserSessionStore> userSessionProvider;

    private final Provider<ProjectRepository> projectRepositoryProvider;

    private JoinPresenterFactory(
            final MembersInjector<JoinProjectPresenter> membersInjector,
            final Provider<JoinProjectContract.View2> viewProvider,
            final Provider<AuthService> authServiceProvider,
            final Provider<UserSessionStore> userSessionProvider,
            final Provider<ProjectRepository> projectRepositoryProvider) {
        // These asserts run only when the JVM enables assertions. Without them a null provider is
        // stored and fails with a NullPointerException at the first get().
        assert membersInjector != null;
        this.membersInjector = membersInjector;
        assert viewProvider != null;
        this.viewProvider = viewProvider;
        assert authServiceProvider != null;
        this.authServiceProvider = authServiceProvider;
        assert userSessionProvider != null;
        this.userSessionProvider = userSessionProvider;
        assert projectRepositoryProvider != null;
        this.projectRepositoryProvider = projectRepositoryProvider;
    }

    @Override
    public JoinProjectPresenter get() {
        // Constructor injection happens first and member injection second. Fields set by the
        // members injector are therefore not yet available inside the presenter's constructor.
        return MembersInjectors.injectMembers(
                membersInjector,
                new JoinProjectPresenter(
                        viewProvider.get(), authServiceProvider.get(), userSessionProvider.get(), projectRepositoryProvider.get()));
    }

    /**
     * Static entry point that forwards its providers unchanged, in the same order, to the private
     * constructor.
     */
    public static Factory<JoinProjectPresenter> create(
            final MembersInjector<JoinProjectPresenter> membersInjector,
            final Provider<JoinProjectContract.View2> viewProvider,
            final Provider<AuthService> authServiceProvider,
            final Provider<UserSessionStore> userSessionProvider,
            final Provider<ProjectRepository> projectRepositoryProvider) {
        return new JoinPresenterFactory(
                membersInjector, viewProvider, authServiceProvider, userSessionProvider, projectRepositoryProvider);
    }
}
