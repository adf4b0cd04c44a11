/*
 * Fills the injected members of an already built FeedRepositoryImpl by passing it with the Logger
 * provider to LoggableMembersInjector.injectLogger; FeedRepositoryImplFactory runs it after the
 * constructor.
 */
package io.velsavio.capture.sdk.feed;

import io.velsavio.capture.sdk.base2.LoggableMembersInjector;
import io.velsavio.capture.sdk.log.Logger;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class FeedRepositoryImplMembersInjector implements dagger.MembersInjector<FeedRepositoryImpl> {
  private final javax.inject.Provider<Logger> sessionProvider;

  private FeedRepositoryImplMembersInjector(javax.inject.Provider<Logger> sessionProvider) {
    assert sessionProvider != null;
    this.sessionProvider = sessionProvider;
  }

  @Override
  public void injectMembers(FeedRepositoryImpl instance) {
    // A null instance is rejected with an explicit NullPointerException before the provider is
    // used.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    LoggableMembersInjector.injectLogger(instance, sessionProvider);
  }

  public static dagger.MembersInjector<FeedRepositoryImpl> create(javax.inject.Provider<Logger> sessionProvider) {
    return new FeedRepositoryImplMembersInjector(sessionProvider);
  }
}
