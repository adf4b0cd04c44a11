/*
 * Builds AuthAccountManager instances for Dagger from five providers. get() pulls the context,
 * metadata repository, session store and API client, constructs the manager, then runs the members
 * injector on it before returning. Because injection happens after the constructor, fields that
 * the injector sets, such as the logger, are not yet available inside the constructor.
 */
package io.velsavio.capture.sdk.account;

import android.content.Context;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import io.velsavio.capture.sdk.data.api.VelsavioApiClient;
import io.velsavio.capture.sdk.config.MetadataRepository;
import io.velsavio.capture.sdk.session.UserSessionStore;

import javax.inject.Provider;

public final class AuthAccountManagerFactory implements Factory<AuthAccountManager> {
  private final MembersInjector<AuthAccountManager> membersInjector;

  private final Provider<Context> contextProvider;

  private final Provider<MetadataRepository> metadataRepositoryProvider;

  private final Provider<UserSessionStore> userSessionProvider;

  private final Provider<VelsavioApiClient> apiClientProvider;

  @Override
  public AuthAccountManager get() {
    // Each call constructs a fresh manager and calls each provider's get() once. No instance is
    // cached here.
    return MembersInjectors.injectMembers(
        membersInjector,
        new AuthAccountManager(
            contextProvider.get(),
            metadataRepositoryProvider.get(),
            userSessionProvider.get(),
            apiClientProvider.get()));
  }

  private AuthAccountManagerFactory(
      MembersInjector<AuthAccountManager> membersInjector,
      Provider<Context> contextProvider,
      Provider<MetadataRepository> metadataRepositoryProvider,
      Provider<UserSessionStore> userSessionProvider,
      Provider<VelsavioApiClient> apiClientProvider) {
    // These asserts run only when the JVM has assertions enabled. Otherwise a null provider is
    // stored and fails with a NullPointerException at get().
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert metadataRepositoryProvider != null;
    this.metadataRepositoryProvider = metadataRepositoryProvider;
    assert userSessionProvider != null;
    this.userSessionProvider = userSessionProvider;
    assert apiClientProvider != null;
    this.apiClientProvider = apiClientProvider;
  }

  /**
   * Static entry point that stands in for the private constructor.
   */
  public static Factory<AuthAccountManager> create(
      MembersInjector<AuthAccountManager> membersInjector,
      Provider<Context> contextProvider,
      Provider<MetadataRepository> metadataRepositoryProvider,
      Provider<UserSessionStore> userSessionProvider,
      Provider<VelsavioApiClient> apiClientProvider) {
    return new AuthAccountManagerFactory(
        membersInjector, contextProvider, metadataRepositoryProvider, userSessionProvider, apiClientProvider);
  }
}
