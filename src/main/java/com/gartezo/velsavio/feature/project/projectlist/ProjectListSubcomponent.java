package com.gartezo.velsavio.feature.project.projectlist;

/**
 * Dagger Android subcomponent that injects ProjectListFragment.
 */
public interface ProjectListSubcomponent extends dagger.android.b<ProjectListFragment> {

  public abstract class Builder extends dagger.android.b.a_2<ProjectListFragment> {}
}
