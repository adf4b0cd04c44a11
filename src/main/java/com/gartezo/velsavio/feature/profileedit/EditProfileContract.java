/*
 * Pairs the edit-profile view and presenter, reusing the login view and presenter contracts
 * without adding members.
 */
package com.gartezo.velsavio.feature.profileedit;

import io.velsavio.capture.sdk.feature.login.LoginContract;

public interface EditProfileContract {

    interface EditProfileView extends LoginContract.LoginViewContract<EditProfileContract.EditProfilePresenter> {

    }

    interface EditProfilePresenter extends LoginContract.LoginPresenterContract<EditProfileView> {

    }

}
