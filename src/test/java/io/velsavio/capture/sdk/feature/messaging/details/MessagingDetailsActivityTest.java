package io.velsavio.capture.sdk.feature.messaging.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.gartezo.velsavio.AppStart;
import com.gartezo.velsavio.VelsavioApplication;
import com.google.gson.Gson;

import io.velsavio.capture.sdk.R;
import io.velsavio.capture.sdk.data.api.VelsavioApiClient;
import io.velsavio.capture.sdk.data.api.json.VelsavioMessage;
import io.velsavio.capture.sdk.data.local.SqlLocalDataSource;
import io.velsavio.capture.sdk.feature.share.ShareTarget;
import io.velsavio.capture.sdk.feature.share.ShareTargets;
import io.velsavio.capture.sdk.scheduler.DefaultSchedulerProvider;
import io.velsavio.capture.sdk.service.MessagingService;
import io.velsavio.capture.sdk.service.VelsavioJobService;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * A message thread in the real application, with the server stand-in behind the API client.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MessagingDetailsActivityTest {
    private VelsavioApplication app;
    private String uuid;
    /** A session of its own for looking at the server's copies. */
    private String token;

    @Before
    public void signIn() throws Exception {
        app = AppStart.start();
        uuid = AppStart.signIn(app);
        token = VelsavioApiClient.loginWithEmail("demo@velsavio.example", "demo1234").get("authToken");
    }

    @Test
    public void threadShowsTheTeamsMessageSendsTheReplyAndMarksTheMessageRead() throws Exception {
        VelsavioMessage welcome = postTeamMessage("Welcome to the team", "");
        ActivityController<MessagingDetailsActivity> controller = Robolectric.buildActivity(MessagingDetailsActivity.class,
                MessagingDetailsActivity.createIntent(app, welcome)).setup();
        RecyclerView list = controller.get().findViewById(R.id.recycler_view);
        await(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("Welcome to the team", ((TextView) list.getChildAt(0).findViewById(R.id.message_text)).getText().toString());

        // The reply goes out through MessagingService and comes back into the thread.
        ((EditText) controller.get().findViewById(R.id.messaging_input_message)).setText("Thanks!");
        controller.get().findViewById(R.id.messaging_send_message_button).performClick();
        Robolectric.buildService(MessagingService.class, nextStarted(MessagingService.class.getName())).create().startCommand(0, 1);
        await(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("Thanks!", serverCopy(welcome, true).getBody());

        // A second after the list settles the visible message is marked read; leaving the screen
        // hands the read receipt to the scheduled job.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        SqlLocalDataSource store = SqlLocalDataSource.getInstance(app, DefaultSchedulerProvider.getInstance());
        await(() -> store.getMessageById(uuid, welcome.getMsguid()).blockingFirst().getIsRead());
        assertFalse(serverCopy(welcome, false).getIsRead());
        controller.pause();
        Robolectric.buildService(VelsavioJobService.class, nextStarted(VelsavioJobService.class.getName())).create().startCommand(0, 1);
        await(() -> serverCopy(welcome, false).getIsRead());
    }

    @Test
    public void sharedAttachmentIsDownloadedThroughTheDownloadManager() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        String url = VelsavioApiClient.API_URL + "/media/briefing.mp4";
        VelsavioMessage clip = postTeamMessage("Tonight's briefing",
                ",\"attachments\":[{\"type\":\"video\",\"url\":\"" + url + "\",\"title\":\"Briefing\",\"shareable\":true}]");
        MessagingDetailsActivity activity = Robolectric.buildActivity(MessagingDetailsActivity.class,
                MessagingDetailsActivity.createIntent(app, clip)).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        await(() -> list.getChildCount() == 1);

        list.getChildAt(0).findViewById(R.id.message_attachment_share_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView targets = (ListView) activity.getSupportFragmentManager().findFragmentByTag(ShareTargets.TAG).getView();
        targets.performItemClick(null, ShareTarget.DOWNLOAD.ordinal(), 0);

        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(downloads).getRequestCount());
        assertEquals(url, shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());
    }

    /**
     * The server's copy of the message, or of the reply to it.
     */
    private VelsavioMessage serverCopy(VelsavioMessage message, boolean reply) {
        for (VelsavioMessage stored : VelsavioApiClient.getMessagesForUuid(uuid, 0, "street-stories", token).blockingFirst()) {
            if (reply ? message.getMsguid().equals(stored.getParentMsguid()) : message.getMsguid().equals(stored.getMsguid())) {
                return stored;
            }
        }
        throw new AssertionError("not on the server");
    }

    private Intent nextStarted(String service) {
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(app).getNextStartedService();
        while (next != null && !service.equals(next.getComponent().getClassName())) {
            next = shadowOf(app).getNextStartedService();
        }
        assertNotNull(service + " was not started", next);
        return next;
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(condition.getAsBoolean());
    }

    private VelsavioMessage postTeamMessage(String body, String moreJson) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(VelsavioApiClient.API_URL + "/admin/messages").openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(("{\"uuid\":\"" + uuid + "\",\"project\":\"street-stories\",\"body\":\"" + body + "\"" + moreJson + "}")
                    .getBytes(StandardCharsets.UTF_8));
        }
        try (Scanner in = new Scanner(connection.getInputStream(), "UTF-8")) {
            return new Gson().fromJson(in.useDelimiter("\\A").next(), VelsavioMessage.class);
        }
    }
}
