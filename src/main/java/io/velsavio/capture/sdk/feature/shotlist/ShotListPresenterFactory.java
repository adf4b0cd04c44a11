/*
 * Dagger factory that builds a ShotListPresenter from providers for the view, project repository
 * and user session, then runs the members injector on it. Each call to get() asks every provider
 * again and returns a new presenter. create is the only way in, because the constructor is
 * private.
 */
package io.velsavio.capture.sdk.feature.shotlist;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;
import io.velsavio.capture.sdk.repository.ProjectRepository;
import io.velsavio.capture.sdk.session.UserSessionStore;
import javax.inject.Provider;

public final class ShotListPresenterFactory implements Factory<ShotListPresenter> {
  private final MembersInjector<ShotListPresenter> membersInjector;
  private final Provider<ShotListContract.View2> viewProvider;
  private final Provider<ProjectRepository> projectRepositoryProvider;
  private final Provider<UserSessionStore> userSessionProvider;

  @Override
  public ShotListPresenter get() {
    // Construction comes before member injection, so the presenter's constructor must not rely on
    // anything the members injector sets.
    return MembersInjectors.injectMembers(
        membersInjector,
        new ShotListPresenter(viewProvider.get(), projectRepositoryProvider.get(), userSessionProvider.get()));
  }

  private ShotListPresenterFactory(
      MembersInjector<ShotListPresenter> membersInjector,
      Provider<ShotListContract.View2> viewProvider,
      Provider<ProjectRepository> projectRepositoryProvider,
      Provider<UserSessionStore> userSessionProvider) {
    // Null providers are caught only when assertions are on. With assertions off, a null provider
    // fails only when get() calls it.
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert viewProvider != null;
    this.viewProvider = viewProvider;
    assert projectRepositoryProvider != null;
    this.projectRepositoryProvider = projectRepositoryProvider;
    assert userSessionProvider != null;
    this.userSessionProvider = userSessionProvider;
  }

  public static Factory<ShotListPresenter> create(
      MembersInjector<ShotListPresenter> membersInjector,
      Provider<ShotListContract.View2> viewProvider,
      Provider<ProjectRepository> projectRepositoryProvider,
      Provider<UserSessionStore> userSessionProvider) {
    return new ShotListPresenterFactory(membersInjector, viewProvider, projectRepositoryProvider, userSessionProvider);
  }
}
