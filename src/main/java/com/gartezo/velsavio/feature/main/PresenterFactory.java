/*
 * Builds a MainPresenter on each get() call. It takes one value from each of seven providers and
 * passes them to the presenter's constructor in that order. It then runs the held members injector
 * on the new presenter before returning it. The factory keeps no instance between calls, so each
 * get() returns a newly constructed presenter.
 */
package com.gartezo.velsavio.feature.main;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import io.velsavio.capture.sdk.account.AuthService;
import io.velsavio.capture.sdk.messaging.MessageRepository;
import io.velsavio.capture.sdk.config.MetadataRepository;
import io.velsavio.capture.sdk.preferences.Preferences;
import io.velsavio.capture.sdk.repository.ProjectRepository;
import io.velsavio.capture.sdk.session.UserSessionStore;

import javax.inject.Provider;

/**
 * Creates the main presenter and injects its members.
 */
public final class PresenterFactory implements Factory {
  /**
   * The members injector that is run on each new presenter after its constructor returns.
   */
  private final MembersInjector<MainPresenter> presenterProvider;

  private final Provider<MainContract.View2> viewProvider;

  private final Provider<AuthService> sdkProvider;

  private final Provider<UserSessionStore> storageProvider;

  private final Provider<ProjectRepository> networkProvider;

  private final Provider<MetadataRepository> cacheProvider;

  private final Provider<MessageRepository> uploaderProvider;

  private final Provider<Preferences> analyticsProvider;

  @Override
  public Object get() {
    // Constructor arguments are resolved first, and the injected members are set only after
    // construction, so the presenter's constructor cannot rely on those members.
    return MembersInjectors.injectMembers(presenterProvider, new MainPresenter(viewProvider.get(), sdkProvider.get(), storageProvider.get(), networkProvider.get(), cacheProvider.get(), uploaderProvider.get(), analyticsProvider.get()));
  }

  /**
   * The null asserts run only when JVM assertions are enabled.
   */
  private PresenterFactory(MembersInjector<MainPresenter> membersInjector, Provider<MainContract.View2> provider, Provider<AuthService> provider1, Provider<UserSessionStore> provider2, Provider<ProjectRepository> provider3, Provider<MetadataRepository> provider4, Provider<MessageRepository> provider5, Provider<Preferences> provider6) {
    assert membersInjector != null;
    this.presenterProvider = membersInjector;
    assert provider != null;
    this.viewProvider = provider;
    assert provider1 != null;
    this.sdkProvider = provider1;
    assert provider2 != null;
    this.storageProvider = provider2;
    assert provider3 != null;
    this.networkProvider = provider3;
    assert provider4 != null;
    this.cacheProvider = provider4;
    assert provider5 != null;
    this.uploaderProvider = provider5;
    assert provider6 != null;
    this.analyticsProvider = provider6;
  }

  /**
   * This is the only entry point, since the constructor is private. The argument order must match
   * the constructor's.
   */
  public static Factory<MainPresenter> create(MembersInjector<MainPresenter> membersInjector, Provider<MainContract.View2> provider, Provider<AuthService> provider1, Provider<UserSessionStore> provider2, Provider<ProjectRepository> provider3, Provider<MetadataRepository> provider4, Provider<MessageRepository> provider5, Provider<Preferences> provider6) {
    return new PresenterFactory(membersInjector, provider, provider1, provider2, provider3, provider4, provider5, provider6);
  }
}
