/*
 * Dagger factory for EditProfilePresenterImpl. Each get call builds a new presenter from the
 * current values of three providers, then runs the members injector on it before returning it. The
 * constructor is private, so create is the only way to obtain one.
 */
package com.gartezo.velsavio.feature.profileedit;

import dagger.MembersInjector;

import io.velsavio.capture.sdk.account.AuthService;
import io.velsavio.capture.sdk.session.UserSessionStore;

public final class EditProfilePresenterImpl_Factory implements dagger.internal.Factory<EditProfilePresenterImpl> {
  private final MembersInjector<EditProfilePresenterImpl> membersInjector;

  /**
   * Supplies the view passed as the presenter's first constructor argument.
   */
  private final javax.inject.Provider<EditProfileContract.EditProfileView> viewProvider;

  /**
   * Supplies the AuthService constructor argument.
   */
  private final javax.inject.Provider<AuthService> appProvider;

  /**
   * Despite its name, this supplies the UserSessionStore constructor argument.
   */
  private final javax.inject.Provider<UserSessionStore> networkProvider;

  private EditProfilePresenterImpl_Factory(
      MembersInjector<EditProfilePresenterImpl> membersInjector,
      javax.inject.Provider<EditProfileContract.EditProfileView> viewProvider,
      javax.inject.Provider<AuthService> appProvider,
      javax.inject.Provider<UserSessionStore> networkProvider) {
    // Enforced only when assertions are enabled.
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert viewProvider != null;
    this.viewProvider = viewProvider;
    assert appProvider != null;
    this.appProvider = appProvider;
    assert networkProvider != null;
    this.networkProvider = networkProvider;
  }

  @Override
  public final EditProfilePresenterImpl get() {
    // No instance is cached: every get calls all three providers and constructs a new presenter.
    // Field injection then runs on the already-constructed object, so logger and scheduler are not
    // yet set while the constructor runs. The cast restores the type returned by
    // MembersInjectors.injectMembers.
    return (EditProfilePresenterImpl) dagger.internal.MembersInjectors.injectMembers(
        membersInjector,
        new EditProfilePresenterImpl(viewProvider.get(), appProvider.get(), networkProvider.get()));
  }

  public static dagger.internal.Factory<EditProfilePresenterImpl> create(
      MembersInjector<EditProfilePresenterImpl> membersInjector,
      javax.inject.Provider<EditProfileContract.EditProfileView> viewProvider,
      javax.inject.Provider<AuthService> appProvider,
      javax.inject.Provider<UserSessionStore> networkProvider) {
    return new EditProfilePresenterImpl_Factory(membersInjector, viewProvider, appProvider, networkProvider);
  }
}
