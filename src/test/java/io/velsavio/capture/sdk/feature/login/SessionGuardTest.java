/*
 * Starts the demo application before each test, opens the profile editor through Robolectric and
 * drains the main looper so the session check run at start has finished. One test clears the
 * in-memory session and checks that the screen takes the token back from the signed-in account and
 * stays open. The other sets a session the server refuses, saves from the menu so a request is
 * made, waits until the activity is finishing, then checks that the account is gone and that a
 * launcher intent clearing the task was started.
 */
package io.velsavio.capture.sdk.feature.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.content.Intent;
import android.os.Looper;

import com.gartezo.velsavio.AppStart;
import com.gartezo.velsavio.DemoUser;
import com.gartezo.velsavio.VelsavioApplication;
import com.gartezo.velsavio.feature.profileedit.EditProfileActivity;

import io.velsavio.capture.sdk.R;
import io.velsavio.capture.sdk.Velsavio;
import io.velsavio.capture.sdk.feature.authentication.AuthScreens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * A logged-in screen (BaseLoginActivity, here the profile editor) checks the session on start and
 * logs out when the server refuses the session.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SessionGuardTest {
    /**
     * Replaced in start before each test, so no test sees another's application.
     */
    private VelsavioApplication app;

    @Before
    public void start() {
        app = AppStart.start();
    }

    private EditProfileActivity open() {
        EditProfileActivity activity = Robolectric.buildActivity(EditProfileActivity.class,
                new Intent(app, EditProfileActivity.class)).setup().get();
        // Work the activity posts while starting runs here, before the test looks at the session
        // or at isFinishing.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void aScreenWithoutSessionTokenTakesItFromTheAccount() {
        String token = DemoUser.signIn(app).getSessionAuthToken();
        // With no session in memory, the screen can only get the token from the account that
        // signIn created.
        Velsavio.updateUserSession(null);
        EditProfileActivity activity = open();
        // The identifier matching the account's token shows the screen read the session back from
        // the account.
        assertEquals(token, Velsavio.getInstance().getIdentifier());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aRefusedSessionLogsOutAndRestartsTheApp() {
        DemoUser.signIn(app);
        // The account stays signed in, but the session in memory is one the server refuses, so the
        // save below fails on it.
        Velsavio.updateUserSession("expired-token");
        EditProfileActivity activity = open();
        shadowOf(activity).clickMenuItem(R.id.edit_profile_save);
        // The logout runs after the refused request returns, so the checks wait until the activity
        // is finishing.
        AuthScreens.until(activity::isFinishing);

        assertEquals(0, AccountManager.get(app).getAccounts().length);
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertTrue(restart.getCategories().contains(Intent.CATEGORY_LAUNCHER));
        // The flag is tested with a mask because the restart intent may carry other flags as well.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }
}
