/*
 * Pairs the login presenter and view on top of the shared authentication contract: the view passes
 * raw field text and user events on, and the presenter answers by calling the view's state and
 * style methods.
 */
package io.velsavio.capture.sdk.feature.authentication.login;

import io.velsavio.capture.sdk.feature.authentication.facebook.AuthenticationContract;

public interface LoginContract {

    interface Presenter extends AuthenticationContract.Presenter<View2>
    {
        void login(String username, String password);
        void validateFields(String username, String password);
        boolean canSubmit(String user, String password);
        void validateEmail();
        void validatePassword();
        void validateForm();
    }


    interface View2 extends AuthenticationContract.View2<Presenter>
    {
        /**
         * Takes null for a neutral field, true for valid and false for invalid.
         */
        void showEmailState(Boolean valid);
        void showPasswordState(Boolean passwordRequired, String errorMessage);
        void updateButtonStyle(boolean canSubmit);
        void onLoginSucceeded();
        String getEmail();
        String getPassword();
    }
}
