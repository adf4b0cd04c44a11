/*
 * Pairs the view and presenter of the code-verification screen. Each extends the shared
 * authentication contract, parameterised with the other side.
 */
package io.velsavio.capture.sdk.feature.authentication.verification;

import io.velsavio.capture.sdk.feature.authentication.facebook.AuthenticationContract;

/**
 * This specifies the contract between the view and presenter.
 */
public interface VerificationContract {

    interface View2 extends AuthenticationContract.View2<VerificationContract.Presenter> {

        /**
         * null, true and false are three separate states. The fragment maps them to input colour
         * codes 0, 2 and 1 respectively.
         */
        void setValidationState(Boolean valid);
        void setPositiveStyle(boolean positive);
        String getAuthCode();
    }

    interface Presenter extends AuthenticationContract.Presenter<View2> {

        void submitCode();
        void refreshSubmitState();
        void refreshValidationState();
    }
}
