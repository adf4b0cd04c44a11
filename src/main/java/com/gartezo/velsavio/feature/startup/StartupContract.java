package com.gartezo.velsavio.feature.startup;

import io.velsavio.capture.sdk.base2.Presenter;
import io.velsavio.capture.sdk.base2.ScreenView;

/**
 * The splash screen and the presenter that routes it through the account flow.
 */
public interface StartupContract {

    interface StartupView extends ScreenView<StartupPresenter> {

        boolean isSignupMode();

        void navigateNext();

        void openJoinProject();

        void openMainScreen();

        void resetSpinner();

        void showServerError();

        void showSpinner();

        void showSplashBackground();

        void startTimer();
    }

    interface StartupPresenter extends Presenter<StartupView> {

        /**
         * Shows the splash, then starts the timer or the spinner, or moves straight on.
         */
        void checkAuthentication();

        /**
         * Starts adding an account that replaces the current one (sign-up mode).
         */
        void replaceAccount(StartupActivity view);

        /**
         * Starts the account flow: the token of the existing account, or the add-account screen.
         */
        void initiateAuthentication(StartupActivity view);
    }
}
