package com.gartezo.velsavio.feature.project.projectselection;

/**
 * Dagger Android subcomponent that injects ProjectSelectionFragment.
 */
public interface ProjectSelectionSubcomponent extends dagger.android.b<ProjectSelectionFragment> {

  public abstract class Builder extends dagger.android.b.a_2<ProjectSelectionFragment> {}
}
