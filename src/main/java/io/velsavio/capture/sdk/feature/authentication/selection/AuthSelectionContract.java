/*
 * Pairs the sign-in choice screen's view with its presenter, each generic-bound to the other: the
 * view shows a user or an ADAL error, and the presenter offers a helper getter, two boolean checks
 * and a login call.
 */
package io.velsavio.capture.sdk.feature.authentication.selection;

import io.velsavio.capture.sdk.account.AuthUtil;
import io.velsavio.capture.sdk.data.api.json.user.User;
import io.velsavio.capture.sdk.feature.authentication.facebook.AuthenticationContract;

public interface AuthSelectionContract {

    interface View2 extends AuthenticationContract.View2<Presenter> {
        void showUser(User user);
        void showAdalError();
    }

    interface Presenter extends AuthenticationContract.Presenter<View2> {
        AuthUtil getAdalHelper();
        boolean startAdalLogin();
        boolean startSignUp();
        void login();
    }
}
