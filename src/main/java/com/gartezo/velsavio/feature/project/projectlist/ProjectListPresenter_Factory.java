/*
 * Builds ProjectListPresenter instances on demand. get pulls a view and a user session from their
 * providers, constructs the presenter, then runs the members injector on it before returning it.
 * The three dependencies are fixed when create is called and are held in final fields.
 */
package com.gartezo.velsavio.feature.project.projectlist;

import com.gartezo.velsavio.feature.project.projectlist.ProjectListContract.View2;

import dagger.internal.MembersInjectors;
import io.velsavio.capture.sdk.session.UserSessionStore;

public final class ProjectListPresenter_Factory implements dagger.internal.Factory<ProjectListPresenter> {
  private final dagger.MembersInjector<ProjectListPresenter> membersInjector;

  private final javax.inject.Provider<View2> contractViewProvider;

  private final javax.inject.Provider<UserSessionStore> userSessionProvider;

  @Override
  public final ProjectListPresenter get() {
    // Each get call asks both providers again and builds a new presenter; field injection happens
    // only after construction.
    return (ProjectListPresenter) MembersInjectors.injectMembers(
        membersInjector,
        new ProjectListPresenter(
            contractViewProvider.get(),
            userSessionProvider.get()
        )
    );
  }

  public static dagger.internal.Factory<ProjectListPresenter> create(
      dagger.MembersInjector<ProjectListPresenter> membersInjector,
      javax.inject.Provider<View2> contractViewProvider,
      javax.inject.Provider<UserSessionStore> userSessionProvider) {
    return new ProjectListPresenter_Factory(membersInjector, contractViewProvider, userSessionProvider);
  }

  private ProjectListPresenter_Factory(
      dagger.MembersInjector<ProjectListPresenter> membersInjector,
      javax.inject.Provider<View2> contractViewProvider,
      javax.inject.Provider<UserSessionStore> userSessionProvider) {
    // These asserts are the only null checks here, and they act only with assertions enabled.
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert contractViewProvider != null;
    this.contractViewProvider = contractViewProvider;
    assert userSessionProvider != null;
    this.userSessionProvider = userSessionProvider;
  }
}
