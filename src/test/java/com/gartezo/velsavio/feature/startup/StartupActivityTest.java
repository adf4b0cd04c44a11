/*
 * Each launch builds a fresh StartupActivity and advances the main looper three seconds before
 * reading the activity it started. That lets one test launch twice with different session state.
 */
package com.gartezo.velsavio.feature.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.os.Looper;

import com.gartezo.velsavio.AppStart;
import com.gartezo.velsavio.DemoUser;
import com.gartezo.velsavio.VelsavioApplication;
import com.gartezo.velsavio.feature.join.JoinProjectActivity;
import com.gartezo.velsavio.feature.main.MainActivity;

import io.velsavio.capture.sdk.feature.authentication.AuthScreens;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * The launcher's routes through the real application: a signed-in user goes to the current
 * project's main screen or, without one, to the join screen; without an account the splash asks
 * AccountManager for the sign-in screen.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class StartupActivityTest {
    private VelsavioApplication app;

    @Before
    public void start() {
        app = AppStart.start();
    }

    private Intent launch() {
        StartupActivity activity = Robolectric.buildActivity(StartupActivity.class).setup().get();
        // Three seconds of looper time let the splash delay pass. getNextStartedActivity returns
        // null if nothing was started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void signedInUserGoesToTheProjectOrToJoinOne() {
        DemoUser.signIn(app);
        DemoUser.session(app).setProjectId("street-stories");
        assertEquals(MainActivity.class.getName(), launch().getComponent().getClassName());

        // Clearing the project id is enough to send the same signed-in user to the join screen.
        DemoUser.session(app).setProjectId(null);
        assertEquals(JoinProjectActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void withoutAnAccountTheSplashAsksForTheSignInScreen() {
        Intent next = launch();
        // Either nothing was started or it was not the main screen, while the sign-in request
        // shows up as pending add-account options.
        assertTrue(next == null || !MainActivity.class.getName().equals(next.getComponent().getClassName()));
        assertNotNull(shadowOf(AccountManager.get(app)).peekNextAddAccountOptions());

        // The sign-in answers without a token: after the error the splash asks again and goes on.
        Account account = new Account(DemoUser.EMAIL, AuthScreens.ACCOUNT_TYPE);
        // Adding the account and its token by hand stands in for the sign-in completing.
        shadowOf(AccountManager.get(app)).addAccount(account);
        AccountManager.get(app).setAuthToken(account, AuthScreens.TOKEN_TYPE, "token");
        shadowOf(Looper.getMainLooper()).idle();
        // No project is set for this account, so after the retry the route ends at the join
        // screen.
        assertEquals(JoinProjectActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
