/*
 * Calls the authenticator's getAuthToken three times, in the order AccountManager would, and
 * changes the stored token and password between calls. Each answer goes to s.answers through
 * s.response, so answers 0, 1 and 2 belong to the first, second and third call. The calls cover a
 * stored token, a login with the stored password, and a request for the sign-in screen.
 */
package io.velsavio.capture.sdk.account;

import static io.velsavio.capture.sdk.feature.authentication.AuthScreens.TOKEN_TYPE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.IAccountAuthenticator;
import android.content.Intent;
import android.os.Bundle;

import com.gartezo.velsavio.AppStart;
import com.gartezo.velsavio.DemoUser;
import com.gartezo.velsavio.VelsavioApplication;

import io.velsavio.capture.sdk.feature.authentication.AuthScreens;
import io.velsavio.capture.sdk.feature.authentication.AuthenticationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * getAuthToken as AccountManager asks it of the authenticator (addAccount: AuthenticationActivityTest).
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class VelsavioAccountAuthenticatorTest {

    @Test
    public void getAuthTokenGivesTheStoredTokenOrLogsInAgainOrAsksTheUser() throws Exception {
        VelsavioApplication app = AppStart.start();
        String token = DemoUser.signIn(app).getSessionAuthToken();
        AccountManager accounts = AccountManager.get(app);
        // Takes the first account on the device, which the test expects to be the one signIn set
        // up.
        Account account = accounts.getAccounts()[0];
        AuthScreens s = new AuthScreens();
        IAccountAuthenticator authenticator = AuthScreens.authenticator();

        authenticator.getAuthToken(s.response, account, TOKEN_TYPE, new Bundle());
        assertEquals(token, s.answers.get(0).getString(AccountManager.KEY_AUTHTOKEN));
        // The answer carries the user id next to the token.
        assertEquals("demo-user", s.answers.get(0).getString("velsavioUserId"));

        // Without a stored token, a stored password logs in on the server.
        accounts.invalidateAuthToken(account.type, token);
        // The token was invalidated just before, so this call finds only the password.
        accounts.setPassword(account, "demo1234");
        authenticator.getAuthToken(s.response, account, TOKEN_TYPE, new Bundle());
        String fresh = s.answers.get(1).getString(AccountManager.KEY_AUTHTOKEN);
        assertNotNull(fresh);
        // A token that differs from the invalidated one shows that the server was logged in to
        // again.
        assertNotEquals(token, fresh);

        // With neither, the sign-in screen is asked for, for this account.
        accounts.clearPassword(account);
        authenticator.getAuthToken(s.response, account, TOKEN_TYPE, new Bundle());
        // With no token and no password, the answer is an intent rather than a token.
        Intent intent = s.answers.get(2).getParcelable(AccountManager.KEY_INTENT);
        assertEquals(AuthenticationActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(DemoUser.EMAIL, intent.getStringExtra("acc_name"));
        // The default passed is true, so the extra must be present and false: the screen signs in
        // an existing account and does not add one.
        assertFalse(intent.getBooleanExtra("addingNewAccount", true));
    }
}
