/*
 * Builds an AppConfig for Dagger: get() constructs one from the provided Context and then runs the
 * members injector on it, so injected members are set only after the constructor has returned.
 * Each get() call produces a new instance.
 */
package io.velsavio.capture.sdk.config;

import android.content.Context;

import dagger.internal.MembersInjectors;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AppConfigFactory implements dagger.internal.Factory<AppConfig> {
  private final dagger.MembersInjector<AppConfig> membersInjector;

  private final javax.inject.Provider<Context> contextProvider;

  private AppConfigFactory(
      dagger.MembersInjector<AppConfig> membersInjector, javax.inject.Provider<Context> contextProvider) {
    // These asserts are checked only when the JVM has assertions enabled.
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public AppConfig get() {
    return MembersInjectors.injectMembers(
        membersInjector, new AppConfig(contextProvider.get()));
  }

  public static dagger.internal.Factory<AppConfig> create(
      dagger.MembersInjector<AppConfig> membersInjector, javax.inject.Provider<Context> contextProvider) {
    return new AppConfigFactory(membersInjector, contextProvider);
  }
}
