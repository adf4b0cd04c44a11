/*
 * A Dagger Factory that turns a Provider of SharedPreferences into SharedPrefsStore instances. It
 * can only be built through the static create method, since the constructor is private.
 */
package io.velsavio.capture.sdk.prefs;

import android.content.SharedPreferences;

import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Builds a new SharedPrefsStore on every get() call, from whatever preferences the provider
 * supplies.
 */
public final class SharedPrefsStoreFactory implements Factory<SharedPrefsStore> {
  private final Provider<SharedPreferences> preferencesProvider;

  @Override
  public final SharedPrefsStore get() {
    return new SharedPrefsStore(preferencesProvider.get());
  }

  private SharedPrefsStoreFactory(
      Provider<SharedPreferences> preferencesProvider) {
    // Checked only when Java assertions are enabled; otherwise a null provider is stored and the
    // first get() fails instead.
    assert preferencesProvider != null;
    this.preferencesProvider = preferencesProvider;
  }

  public static Factory<SharedPrefsStore> create(
      Provider<SharedPreferences> preferencesProvider) {
    return new SharedPrefsStoreFactory(preferencesProvider);
  }
}
