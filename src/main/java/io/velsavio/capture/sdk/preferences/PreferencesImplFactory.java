package io.velsavio.capture.sdk.preferences;

import dagger.a.e;
import io.velsavio.capture.sdk.prefs.PreferenceStore;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class PreferencesImplFactory implements dagger.a.b<PreferencesImpl> {
  private final dagger.a_2<PreferencesImpl> membersInjector;

  private final javax.a.a_2<PreferenceStore> preferencesProvider;

  private PreferencesImplFactory(
      dagger.a_2<PreferencesImpl> membersInjector,
      javax.a.a_2<PreferenceStore> preferencesProvider) {
    // These checks run only when the JVM enables assertions; otherwise a null provider fails
    // later, when a() calls it.
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert preferencesProvider != null;
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public PreferencesImpl a() {
    // The store provider is called every time, so each call builds a new PreferencesImpl.
    return e.a(
        membersInjector, new PreferencesImpl(preferencesProvider.a()));
  }

  public static dagger.a.b<PreferencesImpl> create(
      dagger.a_2<PreferencesImpl> membersInjector,
      javax.a.a_2<PreferenceStore> preferencesProvider) {
    return new PreferencesImplFactory(membersInjector, preferencesProvider);
  }
}
