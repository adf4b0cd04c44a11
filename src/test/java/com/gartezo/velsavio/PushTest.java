/*
 * Checks push registration and the handling of incoming push bundles. signIn starts a fresh app,
 * signs in, and registers a local receiver that collects every "RETHROWN_PUSH" broadcast into
 * rethrown, and the fan-out test counts that list. nextRegistration walks the recorded service
 * starts to find the registration service, and push hands a bundle straight to a new
 * VelsavioPushService and then drains the main looper so the broadcasts it sends are delivered.
 * get reads the server's admin endpoints to see what the app sent.
 */
package com.gartezo.velsavio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.gartezo.velsavio.feature.startup.StartupActivity;

import io.velsavio.capture.sdk.Velsavio;
import io.velsavio.capture.sdk.data.api.VelsavioApiClient;
import io.velsavio.capture.sdk.data.local.SqlLocalDataSource;
import io.velsavio.capture.sdk.scheduler.DefaultSchedulerProvider;
import io.velsavio.capture.sdk.service.VelsavioGcmInstanceIDListenerService;
import io.velsavio.capture.sdk.service.VelsavioPushRegistrationService;
import io.velsavio.capture.sdk.service.VelsavioPushService;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

/**
 * Push registration and the fan-out of incoming pushes, through the real application, with the
 * server stand-in behind the API client.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PushTest {
    private VelsavioApplication app;
    private String uuid;
    /**
     * JUnit makes a new instance for each test, so this list starts empty in every test.
     */
    private final List<Intent> rethrown = new ArrayList<>();

    @Before
    public void signIn() throws Exception {
        app = AppStart.start();
        uuid = AppStart.signIn(app);
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                rethrown.add(intent);
            }
        }, new IntentFilter("io.velsavio.capture.sdk.RETHROWN_PUSH"));
    }

    private static String get(String path) throws Exception {
        try (InputStream in = new URL(VelsavioApiClient.API_URL + path).openStream()) {
            // The "\\A" delimiter makes Scanner return the whole response body as a single token.
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    /** The app's next start of the registration service. */
    private Intent nextRegistration() {
        Intent next = shadowOf(app).getNextStartedService();
        // Other recorded service starts are skipped. The method returns null once no registration
        // start is left, which the token-refresh check asserts against.
        while (next != null && !VelsavioPushRegistrationService.class.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(app).getNextStartedService();
        }
        return next;
    }

    @Test
    public void registrationStoresTheTokenSendsTheDeviceAndSubscribes() throws Exception {
        // A cold start: the app's start asks to register before the session token is back; the
        // host ends the service once its own thread has handled the request.
        String session = app.sdkSettings.getEmail();
        // Clearing the session token, which AppStart.signIn keeps through setEmail, makes the
        // registration run as on a cold start before the session is back.
        app.sdkSettings.setEmail(null);
        ServiceController<VelsavioPushRegistrationService> service = Robolectric.buildService(VelsavioPushRegistrationService.class, nextRegistration()).create().startCommand(0, 1);
        // Waits up to five seconds (50 × 100 ms) for the first GcmPubSub log line, taken here as
        // the sign that the service's thread has handled the request.
        for (int i = 0; i < 50 && ShadowLog.getLogsForTag("GcmPubSub").isEmpty(); i++) {
            Thread.sleep(100);
        }
        service.destroy();
        app.sdkSettings.setEmail(session);
        // Restoring the token and then advancing ten seconds of main-looper time lets delayed work
        // that needs the session run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        String token = Velsavio.getUserEmail();
        assertNotNull(token);
        String stored = "";
        // The server stores the token asynchronously, so its user record is polled for up to five
        // seconds until the token appears.
        for (int i = 0; i < 50 && !stored.contains(token); i++) {
            Thread.sleep(100);
            stored = get("/admin/users/" + uuid);
        }
        assertTrue(stored, stored.contains(token));
        // The first GcmPubSub log line must name the "/topics/global" subscription.
        assertTrue(ShadowLog.getLogsForTag("GcmPubSub").get(0).msg.contains("/topics/global"));

        // A token refresh registers again.
        Robolectric.buildService(VelsavioGcmInstanceIDListenerService.class).create().startCommand(0, 1);
        assertNotNull(nextRegistration());
    }

    private void push(Bundle data) {
        // The service is created but not started; onMessageReceived is called directly with the
        // sender "sender".
        Robolectric.buildService(VelsavioPushService.class).create().get().onMessageReceived("sender", data);
        ShadowLooper.idleMainLooper();
    }

    private static Bundle message(String owner, String messageId) {
        Bundle data = new Bundle();
        data.putString("type", "message");
        data.putString("uuid", owner);
        data.putString("msg_id", messageId);
        return data;
    }

    @Test
    public void pushesAreFannedOutUnlessStoredForeignOrIncomplete() {
        Bundle shotlist = new Bundle();
        shotlist.putString("type", "system");
        shotlist.putString("action", "shotlist");
        // A system "shotlist" push without a projectId is dropped. After a projectId is added,
        // exactly one broadcast goes out, and its payload is marked silent.
        push(shotlist);
        assertEquals(0, rethrown.size());
        shotlist.putString("projectId", "street-stories");
        push(shotlist);
        assertEquals(1, rethrown.size());
        assertTrue(rethrown.get(0).getBundleExtra("pushMessagePayload").getBoolean("silent"));

        // A message whose uuid is another user's is dropped, while the same message for the
        // signed-in user is rebroadcast.
        push(message("someone-else", "m1"));
        assertEquals(1, rethrown.size());
        push(message(uuid, "m1"));
        assertEquals(2, rethrown.size());

        ContentValues row = new ContentValues();
        row.put("uuid", uuid);
        row.put("msguid", "m1");
        // A message row with this uuid and msguid "m1" marks the message as already stored, so the
        // same push afterwards is dropped and the count stays 2.
        SqlLocalDataSource.getInstance(app, DefaultSchedulerProvider.getInstance()).database.insert("message", row);
        push(message(uuid, "m1"));
        assertEquals(2, rethrown.size());
    }

    @Test
    public void aTeamMessageShowsANotificationThatOpensTheApp() throws Exception {
        Bundle data = message(uuid, "m2");
        data.putString("title", "Hi");
        data.putString("body", "Welcome!");
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The first toggle turns messaging notifications off, so no notification appears. The
        // second toggle turns them on again.
        app.sdkSettings.toggleMessagingNotifications(); // the Settings switch off
        push(data);
        assertEquals(0, shadowOf(manager).size());
        app.sdkSettings.toggleMessagingNotifications();
        push(data);
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Hi", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Welcome!", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Sending the notification's content intent must start StartupActivity.
        shown.contentIntent.send();
        assertEquals(StartupActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
