package io.velsavio.capture.sdk.feature.authentication.signup;

import io.velsavio.capture.sdk.Velsavio;
import io.velsavio.capture.sdk.feature.authentication.facebook.AuthenticationContract;

/**
 * Contract between the sign-up screen and its presenter.
 */
public interface SignupContract {

    /**
     * True when sign-up goes without a password: only e-mail and name are sent, and the user gets
     * a code by e-mail (two-factor authenticator).
     */
    static boolean isDobEnabled() {
        return Velsavio.isMetadataSynced();
    }

    /**
     * The message shown for a password that does not match the configured rule.
     */
    static String passwordErrorMessage() {
        return Velsavio.getPasswordValidationError();
    }

    interface Presenter extends AuthenticationContract.Presenter<View2> {
        void submit();
        void validateAll(String email, String password, String name);
        boolean isFormValid(String email, String password, String name);
        void validateEmail();
        void validatePassword();
        void validateName();
        void validateDob();
        void updateSubmitButton();
        boolean isDobSignupEnabled();
    }

    interface View2 extends AuthenticationContract.View2<Presenter> {
        /**
         * null means neutral, true means valid and false means invalid.
         */
        void showEmailValidation(Boolean valid);
        /**
         * Same three states; errorMessage is used only for false.
         */
        void showPasswordValidation(Boolean valid, String errorMessage);
        void showNameValidation(Boolean valid);
        void showDobValidation(Boolean valid);
        void setRegisterButtonStyle(boolean positive);
        void onSignupSuccess();
        boolean isDobVisible();
        String getEmail();
        String getPassword();
        String getName();
        String getDobDay();
        String getDobMonth();
        String getDobYear();
        String getGender();
    }
}
