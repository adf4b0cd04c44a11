package io.velsavio.capture.sdk.prefs;

import android.content.SharedPreferences;

import dagger.a.b;
import javax.a.a_2;

/**
 * Builds a new SharedPrefsStore on every a() call, from whatever preferences the provider
 * supplies.
 */
public final class SharedPrefsStoreFactory implements b<SharedPrefsStore> {
  private final a_2<SharedPreferences> preferencesProvider;

  @Override
  public final SharedPrefsStore a() {
    return new SharedPrefsStore(preferencesProvider.a());
  }

  private SharedPrefsStoreFactory(
      a_2<SharedPreferences> preferencesProvider) {
    // assert only checks when assertions are enabled.
    assert preferencesProvider != null;
    this.preferencesProvider = preferencesProvider;
  }

  public static b<SharedPrefsStore> create(
      a_2<SharedPreferences> preferencesProvider) {
    return new SharedPrefsStoreFactory(preferencesProvider);
  }
}
