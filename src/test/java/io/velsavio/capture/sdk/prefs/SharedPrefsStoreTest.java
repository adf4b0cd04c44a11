/*
 * Tests the preferences store over a named private SharedPreferences file. The first test checks
 * that the project id and handle are kept per current user id, and that a new store over the same
 * file reads back what the first wrote. The second test runs PreferencesImpl on top of the store
 * and follows the interstitial value through repeated puts for one account.
 */
package io.velsavio.capture.sdk.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import io.velsavio.capture.sdk.preferences.PreferencesImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SharedPrefsStoreTest {

    /**
     * Both tests use this file; JUnit builds a new instance per test, and Robolectric gives each
     * test a fresh application.
     */
    private final SharedPrefsStore store = new SharedPrefsStore(RuntimeEnvironment.getApplication()
            .getSharedPreferences("velsavio_test", Context.MODE_PRIVATE));

    @Test
    public void projectAndHandlesAreKeptPerUserAndSurviveANewInstance() {
        store.setUserId("u1");
        store.setProjectId("p1");
        store.setTwitterHandle("@one");
        // Switching to u2 hides u1's values, so project and handle read null until set for u2.
        store.setUserId("u2");
        assertNull(store.getProjectId());
        assertNull(store.getTwitterHandle());
        store.setProjectId("p2");
        // Switching back to u1 before reopening means the new instance must find p1 and @one,
        // untouched by p2 written under u2.
        store.setUserId("u1");
        final SharedPrefsStore reopened = new SharedPrefsStore(RuntimeEnvironment.getApplication()
                .getSharedPreferences("velsavio_test", Context.MODE_PRIVATE));
        assertEquals("p1", reopened.getProjectId());
        assertEquals("@one", reopened.getTwitterHandle());
    }

    @Test
    public void interstitialValueIsKeptOnlyForTheAccountItWasStoredFor() {
        final PreferencesImpl preferences = new PreferencesImpl(store);
        // With no account set yet, any account id counts as changed.
        assertTrue(preferences.isChangedFrom("acc1"));
        preferences.setAccountId("acc1");
        assertFalse(preferences.isChangedFrom("acc1"));
        preferences.putValue("shown", "acc1");
        assertEquals("shown", store.getCameraPreviewInterstitialFirstTime());
        // A second identical put for the same account leaves the store's interstitial value null.
        preferences.putValue("shown", "acc1");
        assertNull(store.getCameraPreviewInterstitialFirstTime());
    }
}
