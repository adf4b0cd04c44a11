/*
 * Intro activity presenter; it adds nothing to BasePresenter beyond passing the view to its
 * constructor.
 */
package com.gartezo.velsavio.feature.intro;

import io.velsavio.capture.sdk.base2.BasePresenter;

public final class ProjectIntroPresenter extends BasePresenter<ProjectIntroContract.View> implements ProjectIntroContract.Presenter {
    public ProjectIntroPresenter(ProjectIntroContract.View view) {
        super(view);
    }
}
