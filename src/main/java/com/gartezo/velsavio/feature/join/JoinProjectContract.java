/*
 * Declares the view and presenter halves of the join screen on top of the login contracts. The
 * view can navigate, report a load failure and show terms, and the presenter loads or joins a
 * project by id.
 */
package com.gartezo.velsavio.feature.join;

import io.velsavio.capture.sdk.data.api.json.project.ProjectDetails;
import io.velsavio.capture.sdk.feature.login.LoginContract;

public interface JoinProjectContract {
    interface View2 extends LoginContract.LoginViewContract<Presenter> {
        void navigateToMain();

        void showLoadProjectError();

        void showTermsDialog(final ProjectDetails projectDetails);
    }

    interface Presenter extends LoginContract.LoginPresenterContract<View2> {
        void loadProject(final String projectId);

        void joinProject(final String projectId);
    }
}
