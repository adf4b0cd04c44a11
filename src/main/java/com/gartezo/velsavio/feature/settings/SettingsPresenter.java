/*
 * Settings presenter that adds no behaviour of its own: it passes the view, auth service and
 * session store to LoginPresenter, which supplies all the presenter logic.
 */
package com.gartezo.velsavio.feature.settings;

import io.velsavio.capture.sdk.account.AuthService;
import io.velsavio.capture.sdk.session.UserSessionStore;
import io.velsavio.capture.sdk.feature.login.LoginPresenter;

public final class SettingsPresenter extends LoginPresenter<SettingsContract2.View> implements SettingsContract2.Presenter {

    public SettingsPresenter(SettingsContract2.View view, AuthService authService, UserSessionStore userSessionStore) {
        super(view, authService, userSessionStore);
    }
}
