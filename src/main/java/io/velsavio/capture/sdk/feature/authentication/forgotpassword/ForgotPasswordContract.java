/*
 * Declares the paired presenter and view interfaces of the forgot password screen, each typed to
 * the other through the shared authentication contracts. The presenter takes the step number,
 * validates the e-mail, reset code and new password the view returns, and keeps a saved e-mail and
 * request time; the view shows the fields, errors and button labels for each step.
 */
package io.velsavio.capture.sdk.feature.authentication.forgotpassword;

import io.velsavio.capture.sdk.feature.authentication.facebook.AuthenticationContract;

/**
 * Contract between the forgot password screen and its presenter.
 */
public interface ForgotPasswordContract {

    /**
     * The generic argument ties this presenter to the view below, which names this presenter in
     * turn.
     */
    interface ForgotPasswordContractPresenter extends AuthenticationContract.Presenter<ForgotPasswordContractView> {

        /**
         * Steps: 0 request reset, 1 reset requested, 2 code from link, 3 code validated.
         */
        void setState(int state);

        void submit();

        void resetInput();

        void updateSubmitState();

        void validateEmail();

        void validateCode();

        void validatePassword();

        String getSavedEmail();

        /**
         * Pairs with getSavedEmail, as clearSavedTime pairs with getSavedTime.
         */
        void clearSavedEmail();

        /**
         * Time of the last reset request in milliseconds, -1 when none is pending.
         */
        long getSavedTime();

        void clearSavedTime();
    }

    interface ForgotPasswordContractView extends AuthenticationContract.View2<ForgotPasswordContractPresenter> {

        void setDefaultButtonText();

        void setAuthButtonText();

        void setSetPasswordButtonText();

        String getEmailInput();

        String getResetCodeInput();

        String getNewPasswordInput();

        void showEmailError();

        void showResetCodeError();

        void showResetEmailError();

        void showRegistrationEmailError();

        void showPasswordResetRequested();

        void showResetCodeValidated();

        void showResetCodeField();

        void showNewPasswordField();

        void clearNewPassword();

        void clearResetCode();

        /**
         * Takes a boxed Boolean, so null may be passed as well as true or false.
         */
        void setEmailValid(Boolean valid);

        void setResetCodeValid(Boolean valid);

        void setNewPasswordValid(Boolean valid);

        void setSubmitButtonStyle(boolean positive);
    }
}
