/*
 * Splits the authentication screen into two sides. AuthView lists the calls the activity makes on
 * its presenter, such as results, user storage and theme or state queries. AuthPresenter lists the
 * calls made back into the activity to set results, finish, show signup, migrate the queue or
 * cancel.
 */
package io.velsavio.capture.sdk.feature.authentication;

import android.content.Intent;

import io.velsavio.capture.sdk.base2.Presenter;
import io.velsavio.capture.sdk.base2.ScreenView;
import io.velsavio.capture.sdk.data.api.json.user.User;

public interface AuthenticationContract {

    interface AuthView extends Presenter<AuthPresenter> {
        /**
         * event is 0 after a full login and 2 when only a token and user id are returned.
         */
        void handleAccountResult(Intent intent, int event, boolean addingNewAccount);
        void saveUser(User user);
        void completeLogin(String message);
        boolean isBackgroundTransparent();
        boolean hasCustomTheme();
        boolean hasDefaultBackground();
        boolean isAlreadyAuthenticated();
        boolean shouldSkipBackStack();
        String getAccountType();
    }

    interface AuthPresenter extends ScreenView<AuthView> {
        void setAuthResult(Intent intent);
        void finishAuth();
        void showSignup();
        void migrateQueue(String sessionAuthToken);
        void onCancelled();
    }
}
