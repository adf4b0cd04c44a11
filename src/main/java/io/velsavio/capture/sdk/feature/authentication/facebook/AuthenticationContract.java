/*
 * Declares the presenter and view roles shared by the Facebook-capable login screens. The
 * presenter answers session, metadata and credential checks, and starts the connectivity check and
 * the Facebook login. The view receives success, one method for each error kind, and the command
 * to start the Facebook flow. The two type parameters bound each other through raw types.
 */
package io.velsavio.capture.sdk.feature.authentication.facebook;

import com.facebook.AccessToken;

import io.velsavio.capture.sdk.data.api.json.user.User;

import org.json.JSONObject;

public interface AuthenticationContract {

    interface Presenter<V extends View2> extends io.velsavio.capture.sdk.base2.Presenter<V> {

        boolean isUserSessionActive();

        void clearSession();

        void loginWithFacebook(final JSONObject userData, final AccessToken accessToken);

        boolean isMetadataAvailable();

        void checkInternetConnection();

        boolean isCredentialsEnabled();
    }

    interface View2<P extends Presenter> extends io.velsavio.capture.sdk.base2.ScreenView<P> {

        void onAuthSuccess(final User user, final String uuid);

        void showCodeExpiredError();

        void showAuthCodeError();

        void showConflictError();

        void showLoginError();

        void showCredentialsError();

        void showFacebookError();

        void showErrorMessage(final String message);

        void startFacebookLogin();
    }

}
