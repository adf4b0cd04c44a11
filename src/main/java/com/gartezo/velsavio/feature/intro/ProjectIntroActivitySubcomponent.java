package com.gartezo.velsavio.feature.intro;

/**
 * Subcomponent type for ProjectIntroActivity. The nested Builder is abstract and adds no members.
 */
public interface ProjectIntroActivitySubcomponent extends dagger.android.b<ProjectIntroActivity> {
    abstract class Builder extends dagger.android.b.a_2<ProjectIntroActivity> {}
}
