/*
 * Declares an Android injector for ProjectSelectionFragment, together with an abstract builder for
 * it.
 */
package com.gartezo.velsavio.feature.project.projectselection;

public interface ProjectSelectionSubcomponent extends dagger.android.AndroidInjector<ProjectSelectionFragment> {

  public abstract class Builder extends dagger.android.AndroidInjector.Builder<ProjectSelectionFragment> {}
}
