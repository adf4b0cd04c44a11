/*
 * Dagger factory that builds a LoginPresenter from five providers and then passes it to a members
 * injector for the fields the constructor does not take. Each get() call creates a new presenter
 * and asks every provider again.
 */
package io.velsavio.capture.sdk.feature.authentication.login;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;
import io.velsavio.capture.sdk.account.AuthService;
import io.velsavio.capture.sdk.config.MetadataRepository;
import io.velsavio.capture.sdk.session.UserSessionStore;
import io.velsavio.capture.sdk.util.InputValidator;
import javax.inject.Provider;

public final class LoginPresenter_Factory implements Factory<LoginPresenter> {
  /**
   * Runs on each new presenter after construction, for injected members outside the constructor.
   */
  private final MembersInjector<LoginPresenter> loginPresenterMembersInjector;

  private final Provider<LoginContract.View2> viewProvider;

  private final Provider<AuthService> authServiceProvider;

  private final Provider<MetadataRepository> metadataRepositoryProvider;

  private final Provider<UserSessionStore> userSessionProvider;

  private final Provider<InputValidator> validationHelperProvider;

  /**
   * Provider values go in the constructor's parameter order: view, auth service, metadata,
   * session, validator. The members injector runs on the new instance before it is returned.
   */
  @Override
  public LoginPresenter get() {
    return (LoginPresenter)
        MembersInjectors.injectMembers(
            loginPresenterMembersInjector,
            new LoginPresenter(
                viewProvider.get(),
                authServiceProvider.get(),
                metadataRepositoryProvider.get(),
                userSessionProvider.get(),
                validationHelperProvider.get()));
  }

  private LoginPresenter_Factory(
      MembersInjector<LoginPresenter> loginPresenterMembersInjector,
      Provider<LoginContract.View2> viewProvider,
      Provider<AuthService> authServiceProvider,
      Provider<MetadataRepository> metadataRepositoryProvider,
      Provider<UserSessionStore> userSessionProvider,
      Provider<InputValidator> validationHelperProvider) {
    // These asserts are checked only with assertions enabled; without them a null provider is
    // stored as is.
    assert loginPresenterMembersInjector != null;
    this.loginPresenterMembersInjector = loginPresenterMembersInjector;
    assert viewProvider != null;
    this.viewProvider = viewProvider;
    assert authServiceProvider != null;
    this.authServiceProvider = authServiceProvider;
    assert metadataRepositoryProvider != null;
    this.metadataRepositoryProvider = metadataRepositoryProvider;
    assert userSessionProvider != null;
    this.userSessionProvider = userSessionProvider;
    assert validationHelperProvider != null;
    this.validationHelperProvider = validationHelperProvider;
  }

  /**
   * Public way to obtain the factory; the constructor is private.
   */
  public static Factory<LoginPresenter> create(
      MembersInjector<LoginPresenter> loginPresenterMembersInjector,
      Provider<LoginContract.View2> viewProvider,
      Provider<AuthService> authServiceProvider,
      Provider<MetadataRepository> metadataRepositoryProvider,
      Provider<UserSessionStore> userSessionProvider,
      Provider<InputValidator> validationHelperProvider) {
    return new LoginPresenter_Factory(
        loginPresenterMembersInjector,
        viewProvider,
        authServiceProvider,
        metadataRepositoryProvider,
        userSessionProvider,
        validationHelperProvider);
  }
}
