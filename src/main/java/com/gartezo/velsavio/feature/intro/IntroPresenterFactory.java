/*
 * Dagger factory that builds an IntroPresenter from the provided view and user session, then runs
 * the members injector on it before returning it. Each get call asks both providers again and
 * returns a new presenter.
 */
package com.gartezo.velsavio.feature.intro;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import io.velsavio.capture.sdk.session.UserSessionStore;

import javax.inject.Provider;

public final class IntroPresenterFactory
  implements Factory<IntroPresenter> {
  private final MembersInjector<IntroPresenter>
  membersInjector;

  private final Provider<ProjectIntroFragmentContract.View> viewProvider;

  private final Provider<UserSessionStore> userSessionProvider;

  @Override
  public final IntroPresenter get() {
    // Members are injected only after the constructor returns, so the logger and reporter are not
    // yet set while the constructor runs.
    return
      MembersInjectors.injectMembers(
        membersInjector,
        new IntroPresenter(viewProvider.get(), userSessionProvider.get()));
  }

  private IntroPresenterFactory(MembersInjector<IntroPresenter> membersInjector, Provider<ProjectIntroFragmentContract.View> viewProvider, Provider<UserSessionStore> userSessionProvider) {
    // These asserts only run when assertions are enabled; otherwise null providers are stored as
    // they are.
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert viewProvider != null;
    this.viewProvider = viewProvider;
    assert userSessionProvider != null;
    this.userSessionProvider = userSessionProvider;
  }

  public static Factory<IntroPresenter> create(MembersInjector<IntroPresenter> membersInjector, Provider<ProjectIntroFragmentContract.View> viewProvider, Provider<UserSessionStore> userSessionProvider) {
    return new IntroPresenterFactory(membersInjector, viewProvider, userSessionProvider);
  }
}
