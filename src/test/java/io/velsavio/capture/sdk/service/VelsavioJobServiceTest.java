package io.velsavio.capture.sdk.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.gartezo.velsavio.AppStart;
import com.gartezo.velsavio.DemoUser;
import com.gartezo.velsavio.VelsavioApplication;

import io.velsavio.capture.sdk.Velsavio;
import io.velsavio.capture.sdk.data.api.VelsavioApiClient;
import io.velsavio.capture.sdk.data.api.json.VelsavioMessage;
import io.velsavio.capture.sdk.data.local.SqlLocalDataSource;
import io.velsavio.capture.sdk.feature.messaging.TeamMessages;
import io.velsavio.capture.sdk.scheduler.DefaultSchedulerProvider;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * Read receipts (the persistMessageRead job) in the real application, with the server stand-in
 * behind the API client.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class VelsavioJobServiceTest {
    private VelsavioApplication app;

    /** Runs the read job the dispatcher started, as the host would; false when none was started. */
    private boolean runReadJob() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        while (started != null && !VelsavioJobService.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(app).getNextStartedService();
        }
        if (started != null) {
            Robolectric.buildService(VelsavioJobService.class, started).create().startCommand(0, 1);
            Thread.sleep(500);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return started != null;
    }

    @Test
    public void aReceiptTheServerDidNotGetIsKeptAndSentByTheRescheduledJob() throws Exception {
        app = AppStart.start();
        String uuid = DemoUser.signUp(app, "Receipt Reader").getUuid();
        String token = DemoUser.session(app).getEmail();
        VelsavioMessage welcome = TeamMessages.post(uuid, "Welcome to the team", "");
        // The thread stores the message and marks it read locally, as the thread screen does.
        SqlLocalDataSource store = SqlLocalDataSource.getInstance(app, DefaultSchedulerProvider.getInstance());
        store.saveMessages(uuid, VelsavioApiClient.getMessagesForUuid(uuid, 0, null, token).blockingFirst());
        store.removeSetting(welcome.getMsguid(), uuid);
        List<String> read = Collections.singletonList(welcome.getMsguid());

        OkHttpClient online = VelsavioApiClient.httpClient;
        // The server refuses the receipt (503).
        VelsavioApiClient.httpClient = online.newBuilder().addInterceptor(chain -> new Response.Builder().request(chain.request())
                .protocol(Protocol.HTTP_1_1).code(503).message("Unavailable").body(ResponseBody.create(null, "")).build()).build();
        try {
            Velsavio.dispatchReadMessage(uuid, token, read);
            assertTrue(runReadJob());
        } finally {
            VelsavioApiClient.httpClient = online;
        }
        // The failure reached the job's error handler: the receipt is kept and the job runs again
        // after its back-off.
        assertEquals(read, store.getFeedIds(uuid));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertTrue(runReadJob());
        assertTrue(VelsavioApiClient.getMessagesForUuid(uuid, 0, null, token).blockingFirst().get(0).getIsRead());
        assertEquals(0, store.getFeedIds(uuid).size());
    }
}
