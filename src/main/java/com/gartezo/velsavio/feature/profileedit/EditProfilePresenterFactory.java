/*
 * Builds EditProfilePresenter instances for Dagger. Each get() call takes a value from each of the
 * four providers, constructs a new presenter with them, and then runs the members injector on it,
 * so members the presenter inherits are filled after construction. The constructor is private, so
 * instances of this factory come only from create. The factory holds no presenter, so every get()
 * returns a new one.
 */
package com.gartezo.velsavio.feature.profileedit;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;
import io.velsavio.capture.sdk.account.AuthService;
import io.velsavio.capture.sdk.registration.RegistrationService;
import io.velsavio.capture.sdk.session.UserSessionStore;
import javax.inject.Provider;

public final class EditProfilePresenterFactory implements Factory<EditProfilePresenter> {
  private final MembersInjector<EditProfilePresenter> presenterMembersInjector;
  private final Provider<EditProfileContract2.View> viewProvider;
  private final Provider<AuthService> authServiceProvider;
  private final Provider<UserSessionStore> userSessionProvider;
  private final Provider<RegistrationService> repositoryProvider;

  @Override public final EditProfilePresenter get() {
    return MembersInjectors.injectMembers(presenterMembersInjector,
        new EditProfilePresenter(viewProvider.get(), authServiceProvider.get(), userSessionProvider.get(),
            repositoryProvider.get()));
  }

  private EditProfilePresenterFactory(MembersInjector<EditProfilePresenter> presenterMembersInjector,
      Provider<EditProfileContract2.View> viewProvider, Provider<AuthService> authServiceProvider,
      Provider<UserSessionStore> userSessionProvider, Provider<RegistrationService> repositoryProvider) {
    // These null checks run only when the JVM has assertions enabled; otherwise a null provider
    // fails later, inside get().
    assert presenterMembersInjector != null;
    this.presenterMembersInjector = presenterMembersInjector;
    assert viewProvider != null;
    this.viewProvider = viewProvider;
    assert authServiceProvider != null;
    this.authServiceProvider = authServiceProvider;
    assert userSessionProvider != null;
    this.userSessionProvider = userSessionProvider;
    assert repositoryProvider != null;
    this.repositoryProvider = repositoryProvider;
  }

  public static Factory<EditProfilePresenter> create(MembersInjector<EditProfilePresenter> presenterMembersInjector,
      Provider<EditProfileContract2.View> viewProvider, Provider<AuthService> authServiceProvider,
      Provider<UserSessionStore> userSessionProvider, Provider<RegistrationService> repositoryProvider) {
    return new EditProfilePresenterFactory(presenterMembersInjector, viewProvider, authServiceProvider,
        userSessionProvider, repositoryProvider);
  }
}
