/*
 * Drives the sign-in screens end to end through an AuthScreens helper `s`. The helper starts
 * AccountManager's add-account flow, clicks, types and reads the screen and snackbar, and collects
 * in `answers` the bundles handed back to AccountManager. Each test starts the app fresh and walks
 * one path: method choice, password login, no account, sign-up with a password or an e-mailed
 * code, reset by link, or field errors. It waits on asynchronous work with until(), then checks
 * the account AccountManager holds, the answer bundle and the user record read back from the
 * server with http().
 */
package io.velsavio.capture.sdk.feature.authentication;

import static io.velsavio.capture.sdk.feature.authentication.AuthScreens.ACCOUNT_TYPE;
import static io.velsavio.capture.sdk.feature.authentication.AuthScreens.TOKEN_TYPE;
import static io.velsavio.capture.sdk.feature.authentication.AuthScreens.code;
import static io.velsavio.capture.sdk.feature.authentication.AuthScreens.http;
import static io.velsavio.capture.sdk.feature.authentication.AuthScreens.newEmail;
import static io.velsavio.capture.sdk.feature.authentication.AuthScreens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.gartezo.velsavio.AppStart;
import com.gartezo.velsavio.DemoUser;
import com.gartezo.velsavio.VelsavioApplication;
import com.gartezo.velsavio.feature.settings.SettingsActivity;

import io.velsavio.capture.sdk.R;
import io.velsavio.capture.sdk.Velsavio;
import io.velsavio.capture.sdk.config.AppConfig;
import io.velsavio.capture.sdk.data.api.VelsavioApiClient;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * The sign-in flow from AccountManager's addAccount (or the reset link) to the account it leaves,
 * through the screens and the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AuthenticationActivityTest {
    private VelsavioApplication app;
    private AccountManager accounts;
    /**
     * One screen driver per test instance; JUnit builds a new instance for each test, so answers
     * and activity never carry over between tests.
     */
    private final AuthScreens s = new AuthScreens();

    @Before
    public void start() {
        app = AppStart.start();
        // Taken from the started app, so getAccountsByType and peekAuthToken see the accounts the
        // flow adds.
        accounts = AccountManager.get(app);
    }

    /**
     * Returns the only account of the app's type and fails otherwise; a sign-up that added a
     * second account beside the anonymous one would fail here with 2.
     */
    private Account account() {
        Account[] all = accounts.getAccountsByType(ACCOUNT_TYPE);
        assertEquals(1, all.length);
        return all[0];
    }

    @Test
    public void choosingAMethodOpensItsScreenAndBackOnTheChoiceCancels() throws Exception {
        s.addAccount();
        assertTrue(s.shows("Sign up | Log in | Continue without an account"));
        s.click(R.id.auth_selection_main_button_signup);
        assertTrue(s.screen().startsWith("Create account"));
        // The first back leaves the sign-up screen for the choice; the second, on the choice
        // itself, ends the flow and answers AccountManager with ERROR_CODE_CANCELED.
        s.back();
        assertTrue(s.shows("Continue without an account"));
        s.back();
        assertEquals(AccountManager.ERROR_CODE_CANCELED, s.answers.get(0).getInt(AccountManager.KEY_ERROR_CODE));
        assertTrue(s.activity.isFinishing());
    }

    @Test
    public void logsInWithEmailAndPasswordAndAnswersAccountManager() throws Exception {
        // Set before the flow starts, so the login request can carry it; the server's user record
        // is checked for it at the end.
        Velsavio.getInstance().setSessionToken("push-token-1");
        s.addAccount();
        s.click(R.id.auth_selection_main_button_login);
        s.type(R.id.login_email_edit_text, DemoUser.EMAIL);
        s.type(R.id.login_password_edit_text, "demo1234");
        s.click(R.id.btn_login);
        // Login completes asynchronously; the answer bundle is read only after the activity
        // finishes.
        until(s.activity::isFinishing);

        Bundle answer = s.answers.get(0);
        assertEquals(DemoUser.EMAIL, answer.getString(AccountManager.KEY_ACCOUNT_NAME));
        assertEquals("demo-user", answer.getString("velsavioUserId"));
        // One token is checked in three places: the answer bundle, the account's stored auth token
        // of TOKEN_TYPE, and the SDK's identifier.
        String token = answer.getString(AccountManager.KEY_AUTHTOKEN);
        assertEquals(token, accounts.peekAuthToken(account(), TOKEN_TYPE));
        assertEquals(token, Velsavio.getInstance().getIdentifier());
        // The login carries this device with its push token.
        assertTrue(http("GET", "/admin/users/demo-user", null).contains("\"push_token\": \"push-token-1\""));
    }

    @Test
    public void continuesWithoutAnAccount() throws Exception {
        s.addAccount();
        s.click(R.id.auth_selection_login_anonymously);
        until(s.activity::isFinishing);

        String name = s.answers.get(0).getString(AccountManager.KEY_ACCOUNT_NAME);
        // The generated name is passed as the assertion message, so a failure shows it.
        assertTrue(name, name.endsWith("@anonymous-account.example"));
        assertEquals(name, account().name);
        // The server user is looked up by the auth token, and its record carries the anonymous
        // e-mail.
        assertTrue(http("GET", "/admin/users/" + Velsavio.getAuthToken(), null).contains("@anonymous-account.example"));
    }

    /** An anonymous user picks "Sign up" in the settings; the new account replaces the old one. */
    @Test
    public void anAnonymousUserSignsUpWithAPasswordAndKeepsTheUploadQueue() throws Exception {
        // The user starts out signed in with an anonymous address; the settings' logout wrapper is
        // what this user clicks.
        DemoUser.signIn(app, "anonymous-1@anonymous-account.example");
        Robolectric.buildActivity(SettingsActivity.class, SettingsActivity.createIntent(app)).setup().get()
                .findViewById(R.id.settings_logout_wrapper).performClick();
        // A new address each time, so the sign-up isn't refused as an existing account.
        String email = newEmail("signup");
        s.addAccount();
        s.click(R.id.auth_selection_main_button_signup);
        s.type(R.id.signup_email_edit_text, email);
        s.type(R.id.signup_name_edit_text, "New User");
        s.type(R.id.signup_password_edit_text, "secret123");
        s.click(R.id.btn_register);
        until(s.activity::isFinishing);

        // account() also proves the replacement: exactly one account remains, named by the new
        // e-mail.
        assertEquals(email, account().name);
        assertTrue(http("GET", "/admin/users/" + email, null).contains("\"name\": \"New User\""));
        // Started services are taken in order until the queue-migration request, skipping others
        // started during sign-in; if none matches, the loop ends on null and assertNotNull fails.
        Intent migrate = shadowOf(app).getNextStartedService();
        while (migrate != null && !"io.velsavio.capture.extra.MIGRATE_QUEUE_REQUEST".equals(migrate.getStringExtra("velsavioRequestType"))) {
            migrate = shadowOf(app).getNextStartedService();
        }
        assertNotNull(migrate);
        // The upload queue moves from the old user id demo-user to the new account's auth token.
        assertEquals("demo-user", migrate.getStringExtra("io.velsavio.capture.extra.OLD_UUID"));
        assertEquals(Velsavio.getAuthToken(), migrate.getStringExtra("io.velsavio.capture.extra.UUID"));
    }

    @Test
    public void signsUpWithTheEmailedCode() throws Exception {
        // The manifest's AuthenticatorType "two_factor" (sign-up and login without password).
        Field repository = Velsavio.class.getDeclaredField("metadataRepository");
        // Both fields are private, hence setAccessible; repository.get(null) reads the static
        // field, and set changes that instance's authenticatorType before the flow starts.
        repository.setAccessible(true);
        Field type = AppConfig.class.getDeclaredField("authenticatorType");
        type.setAccessible(true);
        type.set(repository.get(null), "two_factor");
        String email = newEmail("code");
        s.addAccount();
        s.click(R.id.auth_selection_main_button_signup);
        // In two_factor mode the sign-up form hides the password field.
        assertFalse(s.activity.findViewById(R.id.signup_password_wrapper).isShown());
        s.type(R.id.signup_email_edit_text, email);
        s.type(R.id.signup_name_edit_text, "Code User");
        s.click(R.id.btn_register);
        // Registering leads to a code screen; the wait is on its input view existing.
        until(() -> s.activity.findViewById(R.id.auth_code_verification_edit_text) != null);
        // code(email) supplies the code issued for that address.
        s.type(R.id.auth_code_verification_edit_text, code(email));
        s.click(R.id.auth_code_verification_action_btn);
        until(s.activity::isFinishing);

        assertEquals(email, s.answers.get(0).getString(AccountManager.KEY_ACCOUNT_NAME));
        assertEquals(email, account().name);
        assertTrue(http("GET", "/admin/users/" + email, null).contains("\"name\": \"Code User\""));
    }

    @Test
    public void resetsThePasswordWithTheCodeFromTheLink() throws Exception {
        String email = newEmail("reset");
        // The user is created directly on the server with an old password, so the reset has an
        // account to act on.
        http("POST", "/user", "{\"email\": \"" + email + "\", \"password\": \"oldpass12\"}");
        s.addAccount();
        s.click(R.id.auth_selection_main_button_login);
        s.click(R.id.forgot_password);
        s.type(R.id.forgot_password_email_edit_text, email);
        s.click(R.id.btn_forgot_password_action);
        // The confirmation text means the reset request was accepted.
        until(() -> s.shows("We sent you an e-mail with a code"));

        // The link the e-mail would carry, on the app's own scheme with the code as the last path
        // segment; resolving it proves the manifest routes it to AuthenticationActivity.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("velsavio://auth/password-reset/" + code(email)));
        assertEquals(AuthenticationActivity.class.getName(),
                app.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        s.open(link);
        until(() -> s.shows("Set new password"));
        s.type(R.id.forgot_password_new_password_edit_text, "newpass12");
        s.click(R.id.btn_forgot_password_action);
        until(s.activity::isFinishing);

        assertEquals(email, account().name);
        // A login through the API client with the new password returning an authToken shows the
        // reset reached the server.
        assertNotNull(VelsavioApiClient.loginWithEmail(email, "newpass12").get("authToken"));
    }

    @Test
    public void emptyMalformedOrWrongFieldsShowTheirMessages() throws Exception {
        s.addAccount();
        s.click(R.id.auth_selection_main_button_signup);
        s.type(R.id.signup_email_edit_text, "new@velsavio.example");
        s.type(R.id.signup_name_edit_text, "New User");
        s.type(R.id.signup_password_edit_text, "short");
        s.click(R.id.btn_register);
        // Asserted without until(), so the check is on the device: 'short' has 5 characters
        // against the 8 required, and no request is made.
        assertEquals("Your password must be at least 8 characters long.", s.snackbar());
        s.type(R.id.signup_email_edit_text, DemoUser.EMAIL);
        s.type(R.id.signup_password_edit_text, "secret123");
        s.click(R.id.btn_register);
        // A known e-mail passes the local checks and is refused by the server, so this message
        // needs until().
        until(() -> "An account with this e-mail already exists.".equals(s.snackbar()));

        s.click(R.id.auth_move_to_login);
        // Clicking login with nothing typed on the login screen fails the e-mail check first.
        s.click(R.id.btn_login);
        assertEquals("Please enter a valid e-mail address.", s.snackbar());
        s.type(R.id.login_email_edit_text, DemoUser.EMAIL);
        s.type(R.id.login_password_edit_text, "wrong");
        s.click(R.id.btn_login);
        until(() -> "The e-mail or password is not correct.".equals(s.snackbar()));

        s.click(R.id.forgot_password);
        s.type(R.id.forgot_password_email_edit_text, "name@");
        s.click(R.id.btn_forgot_password_action);
        assertEquals("Please enter a valid e-mail address.", s.snackbar());
        s.type(R.id.forgot_password_email_edit_text, newEmail("nobody"));
        s.click(R.id.btn_forgot_password_action);
        // A fresh address has no account, so the server refuses the reset.
        until(() -> "No password reset could be requested for this e-mail.".equals(s.snackbar()));
        // None of these paths ends the flow, so AccountManager got no answer.
        assertTrue(s.answers.isEmpty());
    }
}
