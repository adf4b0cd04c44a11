package com.gartezo.velsavio.feature.profileedit;

import dagger.MembersInjector;

import io.velsavio.capture.sdk.account.AuthService;
import io.velsavio.capture.sdk.session.UserSessionStore;

/**
 * Builds EditProfilePresenterImpl from its three providers and hands the result, together with
 * membersInjector, to the dagger helper.
 */
public final class EditProfilePresenterImpl_Factory implements dagger.a.b<EditProfilePresenterImpl> {
  private final MembersInjector<EditProfilePresenterImpl> membersInjector;

  private final javax.a.a_2<EditProfileContract.EditProfileView> viewProvider;

  private final javax.a.a_2<AuthService> appProvider;

  private final javax.a.a_2<UserSessionStore> networkProvider;

  private EditProfilePresenterImpl_Factory(
      MembersInjector<EditProfilePresenterImpl> membersInjector,
      javax.a.a_2<EditProfileContract.EditProfileView> viewProvider,
      javax.a.a_2<AuthService> appProvider,
      javax.a.a_2<UserSessionStore> networkProvider) {
    // These checks run only with assertions enabled. Otherwise a null provider is stored.
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert viewProvider != null;
    this.viewProvider = viewProvider;
    assert appProvider != null;
    this.appProvider = appProvider;
    assert networkProvider != null;
    this.networkProvider = networkProvider;
  }

  /**
   * Each call queries every provider once and builds a new presenter. Nothing is cached here.
   */
  @Override
  public final EditProfilePresenterImpl a() {
    return (EditProfilePresenterImpl) dagger.a.e.a(
        membersInjector,
        new EditProfilePresenterImpl(viewProvider.a(), appProvider.a(), networkProvider.a()));
  }

  public static dagger.a.b<EditProfilePresenterImpl> create(
      MembersInjector<EditProfilePresenterImpl> membersInjector,
      javax.a.a_2<EditProfileContract.EditProfileView> viewProvider,
      javax.a.a_2<AuthService> appProvider,
      javax.a.a_2<UserSessionStore> networkProvider) {
    return new EditProfilePresenterImpl_Factory(membersInjector, viewProvider, appProvider, networkProvider);
  }
}
