/*
 * Dagger Android injector for ProjectIntroActivity, with Builder as its subcomponent builder.
 */
package com.gartezo.velsavio.feature.intro;

public interface ProjectIntroActivitySubcomponent extends dagger.android.AndroidInjector<ProjectIntroActivity> {
    abstract class Builder extends dagger.android.AndroidInjector.Builder<ProjectIntroActivity> {}
}
