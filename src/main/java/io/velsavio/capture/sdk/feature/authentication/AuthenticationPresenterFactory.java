/*
 * Builds a new AuthenticationPresenter on every get call. Each call pulls fresh values from the
 * four constructor providers and constructs the presenter. It then lets the members injector fill
 * the remaining fields before returning the instance. Because field injection follows
 * construction, those injected fields are still unset while the constructor runs. Nothing is
 * cached between calls.
 */
package io.velsavio.capture.sdk.feature.authentication;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import io.velsavio.capture.sdk.account.AuthService;
import io.velsavio.capture.sdk.config.MetadataRepository;
import io.velsavio.capture.sdk.session.UserSessionStore;

import javax.inject.Provider;

public final class AuthenticationPresenterFactory implements Factory<AuthenticationPresenter> {
  private final MembersInjector<AuthenticationPresenter> membersInjector;

  private final Provider<AuthenticationContract.AuthPresenter> viewProvider;

  private final Provider<AuthService> authServiceProvider;

  private final Provider<MetadataRepository> metadataRepositoryProvider;

  private final Provider<UserSessionStore> userSessionProvider;

  @Override
  public AuthenticationPresenter get() {
    // MembersInjectors.injectMembers runs the injector on the new instance and returns that same
    // instance, so the caller gets it fully injected.
    return MembersInjectors.injectMembers(
        membersInjector,
        new AuthenticationPresenter(
            viewProvider.get(),
            authServiceProvider.get(),
            metadataRepositoryProvider.get(),
            userSessionProvider.get()));
  }

  private AuthenticationPresenterFactory(
      MembersInjector<AuthenticationPresenter> membersInjector,
      Provider<AuthenticationContract.AuthPresenter> viewProvider,
      Provider<AuthService> authServiceProvider,
      Provider<MetadataRepository> metadataRepositoryProvider,
      Provider<UserSessionStore> userSessionProvider) {
    // These asserts run only when assertions are enabled; otherwise null providers are stored as
    // given.
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert viewProvider != null;
    this.viewProvider = viewProvider;
    assert authServiceProvider != null;
    this.authServiceProvider = authServiceProvider;
    assert metadataRepositoryProvider != null;
    this.metadataRepositoryProvider = metadataRepositoryProvider;
    assert userSessionProvider != null;
    this.userSessionProvider = userSessionProvider;
  }

  /**
   * The only way to build the factory, since the constructor is private; all five arguments are
   * kept for the factory's lifetime.
   */
  public static Factory<AuthenticationPresenter> create(
      MembersInjector<AuthenticationPresenter> membersInjector,
      Provider<AuthenticationContract.AuthPresenter> viewProvider,
      Provider<AuthService> authServiceProvider,
      Provider<MetadataRepository> metadataRepositoryProvider,
      Provider<UserSessionStore> userSessionProvider) {
    return new AuthenticationPresenterFactory(
        membersInjector, viewProvider, authServiceProvider, metadataRepositoryProvider, userSessionProvider);
  }
}
