/*
 * Builds a new ShotDetailsFragmentPresenter on each get() call as a Dagger Factory. It takes one
 * value from each of the four constructor providers, passes the new object through the members
 * injector and returns it. Instances come from create(), which keeps the five collaborators for
 * every later get() call. Nothing is cached, so each call yields a fresh presenter.
 */
package io.velsavio.capture.sdk.feature.shotdetail;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import io.velsavio.capture.sdk.account.AuthService;
import io.velsavio.capture.sdk.feed.FeedRepository;
import io.velsavio.capture.sdk.session.UserSessionStore;

import javax.inject.Provider;

public final class ShotDetailFactory implements Factory<ShotDetailsFragmentPresenter> {
  /**
   * Applied to every newly built presenter to fill its injected members; ShotDetailInjector is one
   * implementation of this type.
   */
  private final MembersInjector<ShotDetailsFragmentPresenter> lazyPresenter;

  private final Provider<ShotDetailsFragmentContract.View2> interactorProvider;

  private final Provider<AuthService> analyticsProvider;

  private final Provider<FeedRepository> trackerProvider;

  private final Provider<UserSessionStore> resourcesProvider;

  @Override
  public final ShotDetailsFragmentPresenter get() {
    // Providers are read in constructor argument order: the View2, the AuthService, the
    // FeedRepository, then the UserSessionStore.
    return (ShotDetailsFragmentPresenter)
        MembersInjectors.injectMembers(
            lazyPresenter,
            new ShotDetailsFragmentPresenter(
                interactorProvider.get(),
                analyticsProvider.get(),
                trackerProvider.get(),
                resourcesProvider.get()));
  }

  private ShotDetailFactory(
      MembersInjector<ShotDetailsFragmentPresenter> lazyPresenter,
      Provider<ShotDetailsFragmentContract.View2> interactorProvider,
      Provider<AuthService> analyticsProvider,
      Provider<FeedRepository> trackerProvider,
      Provider<UserSessionStore> resourcesProvider) {
    // These checks are Java assert statements, so they run only when assertions are enabled; with
    // assertions off, a null provider is stored as is and fails later inside get().
    assert lazyPresenter != null;
    this.lazyPresenter = lazyPresenter;
    assert interactorProvider != null;
    this.interactorProvider = interactorProvider;
    assert analyticsProvider != null;
    this.analyticsProvider = analyticsProvider;
    assert trackerProvider != null;
    this.trackerProvider = trackerProvider;
    assert resourcesProvider != null;
    this.resourcesProvider = resourcesProvider;
  }

  public static Factory<ShotDetailsFragmentPresenter> create(
      MembersInjector<ShotDetailsFragmentPresenter> lazyPresenter,
      Provider<ShotDetailsFragmentContract.View2> interactorProvider,
      Provider<AuthService> analyticsProvider,
      Provider<FeedRepository> trackerProvider,
      Provider<UserSessionStore> resourcesProvider) {
    return new ShotDetailFactory(
        lazyPresenter, interactorProvider, analyticsProvider, trackerProvider, resourcesProvider);
  }
}
