/*
 * Creates a SettingsPresenter for Dagger: get() builds one from the view, AuthService and
 * UserSessionStore providers. It then runs the members injector on that presenter and returns the
 * same instance. Every get() call resolves the providers again and yields a new presenter.
 */
package com.gartezo.velsavio.feature.settings;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import io.velsavio.capture.sdk.account.AuthService;
import io.velsavio.capture.sdk.session.UserSessionStore;

import javax.inject.Provider;

public final class SettingsPresenter_Factory implements Factory<SettingsPresenter> {
  private final MembersInjector<SettingsPresenter> membersInjector;

  private final Provider<SettingsContract2.View> viewProvider;

  /**
   * analyticsProvider supplies the AuthService and trackerProvider the UserSessionStore, matching
   * the constructor's parameter order.
   */
  private final Provider<AuthService> analyticsProvider;

  private final Provider<UserSessionStore> trackerProvider;

  @Override
  public SettingsPresenter get() {
    return MembersInjectors.injectMembers(
        membersInjector,
        new SettingsPresenter(
            viewProvider.get(), analyticsProvider.get(), trackerProvider.get()));
  }

  private SettingsPresenter_Factory(
      MembersInjector<SettingsPresenter> membersInjector,
      Provider<SettingsContract2.View> viewProvider,
      Provider<AuthService> analyticsProvider,
      Provider<UserSessionStore> trackerProvider) {
    // These asserts are checked only with assertions enabled; otherwise a null provider fails in
    // get().
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert viewProvider != null;
    this.viewProvider = viewProvider;
    assert analyticsProvider != null;
    this.analyticsProvider = analyticsProvider;
    assert trackerProvider != null;
    this.trackerProvider = trackerProvider;
  }

  /**
   * This is the only public way to build the factory, because the constructor is private.
   */
  public static Factory<SettingsPresenter> create(
      MembersInjector<SettingsPresenter> membersInjector,
      Provider<SettingsContract2.View> viewProvider,
      Provider<AuthService> analyticsProvider,
      Provider<UserSessionStore> trackerProvider) {
    return new SettingsPresenter_Factory(membersInjector, viewProvider, analyticsProvider, trackerProvider);
  }
}
