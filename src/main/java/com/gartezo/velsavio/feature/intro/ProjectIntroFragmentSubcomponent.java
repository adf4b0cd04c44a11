/*
 * Dagger Android injector for ProjectIntroFragment, with Builder as its subcomponent builder.
 */
package com.gartezo.velsavio.feature.intro;

public interface ProjectIntroFragmentSubcomponent extends dagger.android.AndroidInjector<ProjectIntroFragment> {
    abstract class Builder extends dagger.android.AndroidInjector.Builder<ProjectIntroFragment> {}
}
