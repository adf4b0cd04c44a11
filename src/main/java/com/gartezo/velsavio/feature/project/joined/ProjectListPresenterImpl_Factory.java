package com.gartezo.velsavio.feature.project.joined;

import javax.a.a_2;

/**
 * Builds the presenter from the view provider, then runs members injection on it.
 */
public final class ProjectListPresenterImpl_Factory
        implements dagger.a.b<ProjectListPresenterImpl>
{
  private final dagger.a_2<ProjectListPresenterImpl> membersInjector;

  private final a_2<ProjectListContract.ProjectListView> viewProvider;

  /**
   * Every call creates a new presenter instance.
   */
  @Override
  public final ProjectListPresenterImpl a()
  {
    return  dagger.a.e.a(
        membersInjector, new ProjectListPresenterImpl(viewProvider.a()));
  }

  private ProjectListPresenterImpl_Factory(
      dagger.a_2<ProjectListPresenterImpl> membersInjector,
      a_2<ProjectListContract.ProjectListView> viewProvider)
  {
    // These asserts run only when assertions are enabled. Otherwise null providers are stored
    // unchecked.
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert viewProvider != null;
    this.viewProvider = viewProvider;
  }

  public static dagger.a.b<ProjectListPresenterImpl> create(
      dagger.a_2<ProjectListPresenterImpl> membersInjector,
      a_2<ProjectListContract.ProjectListView> viewProvider)
  {
    return new ProjectListPresenterImpl_Factory(membersInjector, viewProvider);
  }
}
