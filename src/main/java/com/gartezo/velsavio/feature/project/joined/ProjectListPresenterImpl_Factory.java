/*
 * Dagger factory that builds a new ProjectListPresenterImpl on each get() call. It takes the view
 * from its provider, constructs the presenter, runs the members injector on it and returns the
 * injected instance.
 */
package com.gartezo.velsavio.feature.project.joined;

import javax.inject.Provider;

public final class ProjectListPresenterImpl_Factory
        implements dagger.internal.Factory<ProjectListPresenterImpl>
{
  private final dagger.MembersInjector<ProjectListPresenterImpl> membersInjector;

  private final Provider<ProjectListContract.ProjectListView> viewProvider;

  @Override
  public final ProjectListPresenterImpl get()
  {
    // Constructor injection happens first and field injection second, so injected fields are not
    // yet set while the constructor runs.
    return  dagger.internal.MembersInjectors.injectMembers(
        membersInjector, new ProjectListPresenterImpl(viewProvider.get()));
  }

  private ProjectListPresenterImpl_Factory(
      dagger.MembersInjector<ProjectListPresenterImpl> membersInjector,
      Provider<ProjectListContract.ProjectListView> viewProvider)
  {
    // These checks apply only when assertions are enabled.
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert viewProvider != null;
    this.viewProvider = viewProvider;
  }

  public static dagger.internal.Factory<ProjectListPresenterImpl> create(
      dagger.MembersInjector<ProjectListPresenterImpl> membersInjector,
      Provider<ProjectListContract.ProjectListView> viewProvider)
  {
    return new ProjectListPresenterImpl_Factory(membersInjector, viewProvider);
  }
}
