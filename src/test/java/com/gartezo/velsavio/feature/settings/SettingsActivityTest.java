/*
 * Exercises the settings screen inside the running app for the demo account. It checks the shown
 * email, version and log-out labels, and that the two switches write back to the session. It also
 * checks the privacy link, and that log-out clears the account and restarts at the launcher. A
 * second test shows that log-out is refused with a toast while an upload runs. It also shows that
 * an anonymous user sees Sign up instead, which opens sign-up mode and keeps the account. The
 * application starts afresh before each test, and the screen opens only after a sign-in.
 */
package com.gartezo.velsavio.feature.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.content.Intent;
import android.os.Looper;
import android.widget.Switch;
import android.widget.TextView;

import com.gartezo.velsavio.AppStart;
import com.gartezo.velsavio.DemoUser;
import com.gartezo.velsavio.VelsavioApplication;
import com.velsavio.hsbcnow.R;

import io.velsavio.capture.sdk.service.transfer.ProgressReporter;
import io.velsavio.capture.sdk.service.VelsavioService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SettingsActivityTest {
    private VelsavioApplication app;

    @Before
    public void start() {
        app = AppStart.start();
    }

    private SettingsActivity open() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class, SettingsActivity.createIntent(app)).setup().get();
        // Drains what the screen posted while loading, so its labels are filled before they are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String text(SettingsActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheAccountTogglesTheSettingsAndLogsOut() {
        DemoUser.signIn(app);
        SettingsActivity activity = open();
        assertEquals(DemoUser.EMAIL, text(activity, R.id.settings_email_address));
        assertTrue(text(activity, R.id.settings_version).startsWith("Version "));
        assertEquals("Log out", text(activity, R.id.settings_logout));

        // Both values are read first and then expected to flip, so the test holds whatever state
        // earlier runs left.
        boolean mobileData = DemoUser.session(app).isMobileDataAllowed();
        boolean notifications = DemoUser.session(app).isMessagingNotificationsAllowed();
        ((Switch) activity.findViewById(R.id.settings_mobile_data_switch)).toggle();
        ((Switch) activity.findViewById(R.id.settings_message_notification_switch)).toggle();
        // Lets any write the switch listeners posted finish before the session is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(!mobileData, DemoUser.session(app).isMobileDataAllowed());
        assertEquals(!notifications, DemoUser.session(app).isMessagingNotificationsAllowed());

        // The terms-and-conditions row starts an activity whose data is the privacy-policy url
        // string.
        activity.findViewById(R.id.settings_terms_conditions_text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent privacy = shadowOf(activity).getNextStartedActivity();
        assertEquals(activity.getString(R.string.velsavio_auth_privacy_policy_url), privacy.getDataString());

        activity.findViewById(R.id.settings_logout_wrapper).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Log-out removes every account from AccountManager and clears the session's user id.
        assertEquals(0, AccountManager.get(app).getAccounts().length);
        assertNull(DemoUser.session(app).getUserId());
        Intent restart = shadowOf(activity).getNextStartedActivity();
        // The restart intent carries the launcher category while this screen finishes.
        assertTrue(restart.getCategories().contains(Intent.CATEGORY_LAUNCHER));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void logOutIsRefusedWhileUploadingAndAnAnonymousUserIsOfferedSignUp() {
        DemoUser.signIn(app);
        SettingsActivity activity = open();
        // The upload service reports a running upload to the controller the screen binds.
        ((ProgressReporter) activity.uploadServiceController).registerObserver(1, VelsavioService.UploadStatus.RUNNING);
        activity.findViewById(R.id.settings_logout_wrapper).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The refusal shows this toast, leaves the spinner hidden and keeps the demo account in
        // place.
        assertEquals(activity.getString(R.string.logout_upload_running), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.findViewById(io.velsavio.capture.sdk.R.id.spinner_wrapper).isShown());
        assertEquals(DemoUser.EMAIL, AccountManager.get(app).getAccounts()[0].name);

        // Signing in again with an anonymous-account email, then reopening, turns the logout row
        // into Sign up and hides the account section.
        DemoUser.signIn(app, "anonymous-1@anonymous-account.example");
        activity = open();
        assertEquals("Sign up", text(activity, R.id.settings_logout));
        assertFalse(activity.findViewById(R.id.settings_account_wrapper).isShown());
        activity.findViewById(R.id.settings_logout_wrapper).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(activity).getNextStartedActivity().getBooleanExtra("io.velsavio.extra.SIGNUP_MODE", false));
        assertTrue(activity.isFinishing());
        // Unlike log-out, sign-up keeps the single account.
        assertEquals(1, AccountManager.get(app).getAccounts().length);
    }
}
