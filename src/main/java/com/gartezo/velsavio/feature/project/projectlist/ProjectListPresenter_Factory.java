package com.gartezo.velsavio.feature.project.projectlist;

import com.gartezo.velsavio.feature.project.projectlist.ProjectListContract.View2;

import dagger.a.e;
import io.velsavio.capture.sdk.session.UserSessionStore;

/**
 * Creates ProjectListPresenter from the view and session providers and hands it to the members
 * injector.
 */
public final class ProjectListPresenter_Factory implements dagger.a.b<ProjectListPresenter> {
  private final dagger.a_2<ProjectListPresenter> membersInjector;

  private final javax.a.a_2<View2> contractViewProvider;

  private final javax.a.a_2<UserSessionStore> userSessionProvider;

  @Override
  public final ProjectListPresenter a() {
    // Each call reads both providers again and constructs a new presenter, so no instance is
    // shared between calls.
    return (ProjectListPresenter) e.a(
        membersInjector,
        new ProjectListPresenter(
            contractViewProvider.a(),
            userSessionProvider.a()
        )
    );
  }

  public static dagger.a.b<ProjectListPresenter> create(
      dagger.a_2<ProjectListPresenter> membersInjector,
      javax.a.a_2<View2> contractViewProvider,
      javax.a.a_2<UserSessionStore> userSessionProvider) {
    return new ProjectListPresenter_Factory(membersInjector, contractViewProvider, userSessionProvider);
  }

  private ProjectListPresenter_Factory(
      dagger.a_2<ProjectListPresenter> membersInjector,
      javax.a.a_2<View2> contractViewProvider,
      javax.a.a_2<UserSessionStore> userSessionProvider) {
    // These asserts run only when assertions are enabled. Otherwise null providers are stored
    // unchecked.
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert contractViewProvider != null;
    this.contractViewProvider = contractViewProvider;
    assert userSessionProvider != null;
    this.userSessionProvider = userSessionProvider;
  }
}
