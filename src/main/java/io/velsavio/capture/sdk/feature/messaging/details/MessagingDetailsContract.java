/*
 * Pairs the details screen's view, which can show a title and subtitle, with a presenter that
 * loads a message into it; both build on the login contracts.
 */
package io.velsavio.capture.sdk.feature.messaging.details;

import io.velsavio.capture.sdk.data.api.json.VelsavioMessage;
import io.velsavio.capture.sdk.feature.login.LoginContract;

@SuppressWarnings("WeakerAccess")
public interface MessagingDetailsContract {

    interface View2 extends LoginContract.LoginViewContract<Presenter> {
        void setTitle(String title);

        void setSubtitle(String subTitle);
    }

    interface Presenter extends LoginContract.LoginPresenterContract<View2> {
        void loadMessage(VelsavioMessage message);
    }
}
