/*
 * Presenter for the edit-profile screen; all of its behaviour comes from LoginPresenter,
 * specialised to the edit-profile view type.
 */
package com.gartezo.velsavio.feature.profileedit;

import io.velsavio.capture.sdk.account.AuthService;
import io.velsavio.capture.sdk.session.UserSessionStore;
import io.velsavio.capture.sdk.feature.login.LoginPresenter;

public final class EditProfilePresenterImpl extends LoginPresenter<EditProfileContract.EditProfileView> implements EditProfileContract.EditProfilePresenter {

    /**
     * Hands the view, auth service and session store straight to the LoginPresenter constructor.
     */
    public EditProfilePresenterImpl(EditProfileContract.EditProfileView view, AuthService appService, UserSessionStore sessionStore) {
        super(view, appService, sessionStore);
    }
}
