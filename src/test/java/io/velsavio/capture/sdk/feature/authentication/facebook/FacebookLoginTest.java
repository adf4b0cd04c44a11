/*
 * Checks the Facebook branch of login. The login screen's Facebook button must start the Facebook
 * SDK's activity, and a returned profile must finish sign-in with an account named by its e-mail.
 * The network step is skipped: the test builds an AccessToken and calls FacebookProfileCallback's
 * onCompleted directly with a JSON profile. It then waits for the activity to finish.
 */
package io.velsavio.capture.sdk.feature.authentication.facebook;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.gartezo.velsavio.AppStart;

import io.velsavio.capture.sdk.R;
import io.velsavio.capture.sdk.feature.authentication.AuthScreens;

import java.util.Collections;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class FacebookLoginTest {

    @Test
    public void theFacebookButtonStartsTheFacebookLoginAndItsProfileLogsIn() throws Exception {
        AppStart.start();
        AuthScreens s = new AuthScreens();
        s.addAccount();
        s.click(R.id.auth_selection_main_button_login);
        s.click(R.id.layout_login_with_facebook_button);
        // The launch goes through startActivityForResult; the wait only peeks, and the next line
        // takes the recorded start.
        AuthScreens.until(() -> shadowOf(s.activity).peekNextStartedActivityForResult() != null);
        Intent login = shadowOf(s.activity).getNextStartedActivityForResult().intent;
        assertEquals("com.facebook.FacebookActivity", login.getComponent().getClassName());

        // Facebook's servers can't be reached here: the profile its Graph request would bring is
        // handed to the fragment's callback as the SDK would.
        String email = AuthScreens.newEmail("facebook");
        AccessToken token = new AccessToken("fb-token", "000000000000000", "fb-user", Collections.singleton("email"),
                null, AccessTokenSource.FACEBOOK_APPLICATION_WEB, null, null, null);
        // The callback is bound to the login fragment, found by its tag loginFragment, which
        // started the Facebook login.
        BaseAuthenticationFragment<?> fragment = (BaseAuthenticationFragment<?>)
                s.activity.getSupportFragmentManager().findFragmentByTag("loginFragment");
        // A null second argument is the no-error case; the profile holds only the e-mail.
        FacebookProfileCallback.create(fragment, token).onCompleted(new JSONObject().put("email", email), null);
        AuthScreens.until(s.activity::isFinishing);
        // getAccounts()[0] relies on the flow having added the only account.
        assertEquals(email, AccountManager.get(s.activity).getAccounts()[0].name);
        assertEquals(email, s.answers.get(0).getString(AccountManager.KEY_ACCOUNT_NAME));
    }
}
