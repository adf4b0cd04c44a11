/*
 * Defines how the settings screen and its presenter talk to each other. The view exposes its
 * toggles, privacy-policy clicks and logout requests as Observables. In return it gets setters for
 * the stored flags and the account state, and calls for feedback such as loading, errors, sign-up
 * and logout progress.
 */
package com.gartezo.velsavio.feature.settings;

import io.reactivex.Observable;
import io.velsavio.capture.sdk.base2.Presenter;
import io.velsavio.capture.sdk.base2.ScreenView;

public interface SettingsContract {

    interface SettingsView extends ScreenView<SettingsPresenter> {

        void showPrivacyPolicy();

        void showLogOutProgress();

        void showAccountName(String accountName);

        void setLoggedIn(boolean loggedIn);

        void showSignUp(String projectId);

        void trackMobileDataToggle(String projectId, boolean allowed);

        @Override
        void onError(Throwable error);

        /**
         * Each emission carries the toggle's new value, and the presenter compares it with the
         * stored flag before it acts.
         */
        Observable<Boolean> observeMessageNotificationsAllowed();

        Observable<Boolean> observeMobileDataAllowed();

        Observable<Object> observePrivacyPolicyClicks();

        Observable<Object> observeLogout();

        void setMessageNotificationsAllowed(boolean allowed);

        void setMobileDataAllowed(boolean allowed);

        void setAnonymous(boolean anonymous);

        void showVersion();

        @Override
        void showLoading(boolean isLoading);
    }

    interface SettingsPresenter extends Presenter<SettingsView> {

    }

}
