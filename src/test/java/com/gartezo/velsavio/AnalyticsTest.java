/*
 * Checks that tracked analytics events are kept in the local analytics table, sent by the dispatch
 * job, and removed only after a successful send. Each test starts a fresh application and signs
 * in. storedEvents polls the table's row count while draining the main looper, and runDispatchJob
 * runs the service start that dispatchAnalytics records, because Robolectric records service
 * starts without running them. The failure test swaps the shared OkHttpClient for one that cannot
 * connect and restores it in finally, so later tests get the network back.
 */
package com.gartezo.velsavio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;

import io.velsavio.capture.sdk.data.api.VelsavioApiClient;
import io.velsavio.capture.sdk.data.local.SqlLocalDataSource;
import io.velsavio.capture.sdk.service.VelsavioJobService;
import io.velsavio.capture.sdk.util.analytics.Analytics;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import okhttp3.OkHttpClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowLooper;

/**
 * The SDK's analytics events: stored as they are tracked, sent in a batch by the scheduled
 * dispatchAnalytics job to the server stand-in, deleted once sent, kept when sending fails.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AnalyticsTest {
    private VelsavioApplication app;

    @Before
    public void signIn() throws Exception {
        app = AppStart.start();
        AppStart.signIn(app);
    }

    /** The stored events' count once it is the expected one, or after five seconds. */
    private int storedEvents(int expected) throws InterruptedException {
        // Starting at -1, which no row count can equal, makes the loop query at least once, even
        // when 0 rows are expected.
        int count = -1;
        // 100 tries with 50 ms sleeps between them gives the five seconds; a match ends the loop
        // at once.
        for (int i = 0; i < 100 && count != expected; i++) {
            // Draining the main looper first lets posted work, such as storing a tracked event,
            // finish before counting.
            ShadowLooper.idleMainLooper();
            try (Cursor c = SqlLocalDataSource.getInstance(app, null).database.query("SELECT count(*) FROM analytics")) {
                c.moveToFirst();
                count = c.getInt(0);
            }
            if (count != expected) {
                Thread.sleep(50);
            }
        }
        return count;
    }

    /** Runs the job the dispatcher started, as the host would. */
    private void runDispatchJob() {
        Analytics.dispatchAnalytics();
        ShadowLooper.idleMainLooper();
        // The app may start other services first, so recorded starts are skipped until the job
        // service's start turns up.
        Intent started = shadowOf(app).getNextStartedService();
        while (!VelsavioJobService.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(app).getNextStartedService();
        }
        // startCommand(0, 1) calls onStartCommand with flags 0 and start id 1, as the system would
        // on a first start.
        Robolectric.buildService(VelsavioJobService.class, started).create().startCommand(0, 1);
    }

    @Test
    public void trackedEventsAreSentInABatchAndDeletedOnceSent() throws Exception {
        Analytics.getInstance().trackSignup();
        Analytics.getInstance().trackQuickShoot();
        assertEquals(2, storedEvents(2));
        runDispatchJob();
        // A count of 0 after dispatch shows the sent events were deleted.
        assertEquals(0, storedEvents(0));
        String received;
        // The "\\A" delimiter makes Scanner return the whole response as a single token.
        try (InputStream in = new URL(VelsavioApiClient.API_URL + "/admin/events").openStream()) {
            received = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
        assertTrue(received, received.contains("auth_velsavio_signup") && received.contains("shotlist_quick_shoot"));
    }

    @Test
    public void eventsStayWhenSendingFails() throws Exception {
        Analytics.getInstance().trackSignup();
        assertEquals(1, storedEvents(1));
        OkHttpClient online = VelsavioApiClient.httpClient;
        // Every request now fails with an IOException, so the dispatch job sees the network as
        // unreachable.
        VelsavioApiClient.httpClient = online.newBuilder().addInterceptor(chain -> {
            throw new IOException("offline");
        }).build();
        try {
            runDispatchJob();
            // The half second gives the failing send time to run before the row count is checked.
            Thread.sleep(500);
            assertEquals(1, storedEvents(1));
        } finally {
            VelsavioApiClient.httpClient = online;
        }
    }
}
