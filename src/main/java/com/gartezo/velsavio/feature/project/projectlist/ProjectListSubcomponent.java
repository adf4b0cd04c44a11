/*
 * Declares an Android injector for ProjectListFragment, with an abstract builder for creating it.
 */
package com.gartezo.velsavio.feature.project.projectlist;

public interface ProjectListSubcomponent extends dagger.android.AndroidInjector<ProjectListFragment> {

  public abstract class Builder extends dagger.android.AndroidInjector.Builder<ProjectListFragment> {}
}
