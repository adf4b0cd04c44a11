/*
 * Builds PreferencesImpl for Dagger: get() takes a PreferenceStore from its provider, constructs a
 * new PreferencesImpl around it and then runs the members injector on that object before returning
 * it. Every get() call gives a new instance.
 */
package io.velsavio.capture.sdk.preferences;

import dagger.internal.MembersInjectors;
import io.velsavio.capture.sdk.prefs.PreferenceStore;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class PreferencesImplFactory implements dagger.internal.Factory<PreferencesImpl> {
  private final dagger.MembersInjector<PreferencesImpl> membersInjector;

  private final javax.inject.Provider<PreferenceStore> preferencesProvider;

  private PreferencesImplFactory(
      dagger.MembersInjector<PreferencesImpl> membersInjector,
      javax.inject.Provider<PreferenceStore> preferencesProvider) {
    // These checks run only when the JVM enables assertions; otherwise a null provider fails
    // later, when get() calls it.
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert preferencesProvider != null;
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public PreferencesImpl get() {
    // Injection runs after the constructor, so members it sets are not available while
    // PreferencesImpl is being built; the constructor needs only the store.
    return MembersInjectors.injectMembers(
        membersInjector, new PreferencesImpl(preferencesProvider.get()));
  }

  public static dagger.internal.Factory<PreferencesImpl> create(
      dagger.MembersInjector<PreferencesImpl> membersInjector,
      javax.inject.Provider<PreferenceStore> preferencesProvider) {
    return new PreferencesImplFactory(membersInjector, preferencesProvider);
  }
}
