/*
 * A Dagger factory that creates a UserSessionManager from a PreferenceStore and a LocalDataStore,
 * then injects its logger before returning it.
 */
package io.velsavio.capture.sdk.session;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;
import io.velsavio.capture.sdk.data.local.LocalDataStore;
import io.velsavio.capture.sdk.prefs.PreferenceStore;
import javax.inject.Provider;

public final class UserSessionManagerFactory implements Factory<UserSessionManager> {
  private final MembersInjector<UserSessionManager> membersInjector;

  /**
   * Supplies the PreferenceStore that backs most of the manager's getters and setters.
   */
  private final Provider<PreferenceStore> userPreferencesProvider;

  private final Provider<LocalDataStore> localDataManagerProvider;

  @Override
  public final UserSessionManager get() {
    // Each get() creates a new manager, so in-memory state such as the email is not shared between
    // instances from separate calls.
    return MembersInjectors.injectMembers(
        membersInjector,
        new UserSessionManager(userPreferencesProvider.get(), localDataManagerProvider.get()));
  }

  private UserSessionManagerFactory(
      MembersInjector<UserSessionManager> membersInjector,
      Provider<PreferenceStore> userPreferencesProvider,
      Provider<LocalDataStore> localDataManagerProvider) {
    // The asserts only run when assertions are enabled.
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert userPreferencesProvider != null;
    this.userPreferencesProvider = userPreferencesProvider;
    assert localDataManagerProvider != null;
    this.localDataManagerProvider = localDataManagerProvider;
  }

  /**
   * This is the public way to build the factory, as the constructor is private.
   */
  public static Factory<UserSessionManager> create(
      MembersInjector<UserSessionManager> membersInjector,
      Provider<PreferenceStore> userPreferencesProvider,
      Provider<LocalDataStore> localDataManagerProvider) {
    return new UserSessionManagerFactory(
        membersInjector, userPreferencesProvider, localDataManagerProvider);
  }
}
