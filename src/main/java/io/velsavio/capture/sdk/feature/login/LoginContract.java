/*
 * Defines the login screen pair. The view can show sign-up or the main content, restart the app
 * and pass on a token. The presenter exposes its AuthService, adds and removes BaseLoginActivity
 * listeners, and drives the authentication check, token handling, sign-up and logout.
 */
package io.velsavio.capture.sdk.feature.login;

import io.velsavio.capture.sdk.account.AuthService;
import io.velsavio.capture.sdk.base2.Presenter;
import io.velsavio.capture.sdk.base2.ScreenView;

public interface LoginContract {

    interface LoginViewContract<P extends LoginPresenterContract> extends ScreenView<P> {
        void showSignUp();

        void showMainContent();

        void restartApp();

        void authenticateWithToken(String token);
    }

    interface LoginPresenterContract<V extends LoginViewContract> extends Presenter<V> {

        void registerListener(final BaseLoginActivity context);

        void unregisterListener(final BaseLoginActivity context);

        AuthService getAuthRepository();

        void checkAuthentication(final BaseLoginActivity context);

        void handleAuthToken(String token, final BaseLoginActivity context);

        void logOut();

        void startSignUp();

        void onTokenReceived(String token);
    }
}
