package io.velsavio.capture.sdk.config;

import android.content.Context;

import dagger.a.e;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AppConfigFactory implements dagger.a.b<AppConfig> {
  private final dagger.a_2<AppConfig> membersInjector;

  private final javax.a.a_2<Context> contextProvider;

  private AppConfigFactory(
      dagger.a_2<AppConfig> membersInjector, javax.a.a_2<Context> contextProvider) {
    // These checks run only when assertions are enabled; otherwise a null provider fails when a()
    // is called.
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public AppConfig a() {
    // Each call asks for a context and builds a new AppConfig, which reads resources and manifest
    // meta-data again.
    return e.a(
        membersInjector, new AppConfig(contextProvider.a()));
  }

  public static dagger.a.b<AppConfig> create(
      dagger.a_2<AppConfig> membersInjector, javax.a.a_2<Context> contextProvider) {
    return new AppConfigFactory(membersInjector, contextProvider);
  }
}
