/*
 * Finishes a project join once the user-project fetch succeeds. It hides the loading indicator,
 * records in the presenter's session store whether an intro screen should show at startup, and
 * asks the view to open the main screen.
 */
package com.gartezo.velsavio.feature.join;

import io.reactivex.functions.Consumer;
import io.velsavio.capture.sdk.data.api.json.project.IntroScreen;
import io.velsavio.capture.sdk.data.api.json.project.ProjectDetails;

final class IntroScreenConsumer implements Consumer {
    private final JoinProjectPresenter presenter;
    private final ProjectDetails details;

    IntroScreenConsumer(final JoinProjectPresenter presenter, final ProjectDetails projectDetails) {
        this.presenter = presenter;
        this.details = projectDetails;
    }

    /**
     * Runs on the main scheduler as the success callback built in joinProject. The emitted value
     * is ignored; only the project details given at construction are read.
     */
    @Override
    public void accept(final Object o) {
        this.presenter.getView().showLoading(false);
        IntroScreen introScreen = this.details.getIntroScreen();
        // The flag is set only when the joined project has a non-empty intro screen
        final boolean showIntro = introScreen != null && !introScreen.isEmpty();
        this.presenter.userSession2.setShowProjectStartupFlag(showIntro);
        this.presenter.getView().navigateToMain();
    }
}
