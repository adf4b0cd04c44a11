/*
 * Sets a Logger on a UserProfileRepositoryImpl after it has been constructed, so it can serve as
 * the members injector that UserProfileRepositoryFactory applies to each new repository. The work
 * is delegated to LoggableMembersInjector together with the Logger provider.
 */
package io.velsavio.capture.sdk.profile;

import dagger.MembersInjector;
import io.velsavio.capture.sdk.base2.LoggableMembersInjector;
import io.velsavio.capture.sdk.log.Logger;
import javax.inject.Provider;

public final class UserProfileRepositoryMembersInjector implements MembersInjector<UserProfileRepositoryImpl> {
  private final Provider<Logger> dependencyProvider;

  @Override
  public final void injectMembers(UserProfileRepositoryImpl instance) {
    // Rejects null at once with a NullPointerException instead of passing it on to
    // LoggableMembersInjector.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    } else {
      LoggableMembersInjector.injectLogger(instance, dependencyProvider);
    }
  }

  private UserProfileRepositoryMembersInjector(
      Provider<Logger> dependencyProvider) {
    assert dependencyProvider != null;
    this.dependencyProvider = dependencyProvider;
  }

  public static MembersInjector<UserProfileRepositoryImpl> create(
      Provider<Logger> dependencyProvider) {
    return new UserProfileRepositoryMembersInjector(dependencyProvider);
  }

}
