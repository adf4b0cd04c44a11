package com.gartezo.velsavio.feature.settings;

import io.reactivex.Observable;
import io.velsavio.capture.sdk.base2.Presenter;
import io.velsavio.capture.sdk.base2.ScreenView;

/**
 * Contract between the settings screen and its presenter. The view exposes user actions as streams
 * and receives state to display.
 */
public interface SettingsContract {

    interface SettingsView extends ScreenView<SettingsPresenter> {

        void showSignInScreen();

        void showUploadDialog();

        void showAccountName(String accountName);

        void setLoggedIn(boolean loggedIn);

        void showUserEmail(String email);

        void showEmailStatus(String accessToken, boolean sync);

        @Override
        void onError(Throwable error);

        /**
         * Emits the toggle's new value. The presenter acts only when it differs from the stored
         * session flag.
         */
        Observable<Boolean> observeAutoUpload();

        Observable<Boolean> observeEmailAlerts();

        Observable<Object> observeSignIn();

        Observable<Object> observeLogout();

        void setAutoUpload(boolean uploadAutomatic);

        void setAnonymousUploads(boolean anonymousUploads);

        void setWifiOnly(boolean wifiOnly);

        void showSignOutPrompt();

        @Override
        void showLoading(boolean isLoading);
    }

    interface SettingsPresenter extends Presenter<SettingsView> {

    }

}
