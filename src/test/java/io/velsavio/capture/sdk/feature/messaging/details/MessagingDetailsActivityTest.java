/*
 * End-to-end tests of the thread screen in the running app. Each test starts the app, signs up a
 * fresh user, and keeps both the user's token and the API client's HTTP client, which is restored
 * after the test. open builds the activity for a posted message, waits for the expected number of
 * rows and returns the thread fragment by tag; text and share then work on the rows found at that
 * time. Services do not run on their own: started pops the app's recorded service starts until it
 * finds the given service, and runJob creates and starts that service, so the tests decide when
 * the read receipts and the outgoing reply reach the server.
 */
package io.velsavio.capture.sdk.feature.messaging.details;

import static io.velsavio.capture.sdk.feature.messaging.TeamMessages.await;
import static io.velsavio.capture.sdk.feature.messaging.TeamMessages.post;
import static io.velsavio.capture.sdk.feature.messaging.TeamMessages.pull;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DownloadManager;
import android.app.Service;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.gartezo.velsavio.AppStart;
import com.gartezo.velsavio.DemoUser;
import com.gartezo.velsavio.VelsavioApplication;

import io.velsavio.capture.sdk.R;
import io.velsavio.capture.sdk.data.api.VelsavioApiClient;
import io.velsavio.capture.sdk.data.api.json.VelsavioMessage;
import io.velsavio.capture.sdk.data.local.SqlLocalDataSource;
import io.velsavio.capture.sdk.feature.share.ShareTarget;
import io.velsavio.capture.sdk.feature.share.ShareTargets;
import io.velsavio.capture.sdk.feature.videoplayer.VelsavioVideoPlayerActivity;
import io.velsavio.capture.sdk.feature.videoplayer.view.VideoPlayerLayout;
import io.velsavio.capture.sdk.scheduler.DefaultSchedulerProvider;
import io.velsavio.capture.sdk.service.MessagingService;
import io.velsavio.capture.sdk.service.VelsavioJobService;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import okhttp3.OkHttpClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * A message thread in the real application, for a new user, with the server stand-in behind the
 * API client.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MessagingDetailsActivityTest {
    /**
     * The HTTP client in use before the test, restored in online because the offline test replaces
     * the static one.
     */
    private OkHttpClient online;
    private VelsavioApplication app;
    private String uuid;
    private String token;
    /**
     * Set by open; text and share read the activity and list through controller and list.
     */
    private ActivityController<MessagingDetailsActivity> controller;
    private RecyclerView list;

    @Before
    public void signUp() {
        app = AppStart.start();
        // Saved before any test can swap in a client that throws.
        online = VelsavioApiClient.httpClient;
        uuid = DemoUser.signUp(app, "Thread Reader").getUuid();
        // The session's getEmail value is the token that serverCopy and the reply lookup pass to
        // the API client.
        token = DemoUser.session(app).getEmail();
    }

    @After
    public void online() {
        // httpClient is static, so without this the throwing interceptor would break every later
        // test.
        VelsavioApiClient.httpClient = online;
    }

    private MessagingDetailsFragment open(VelsavioMessage message, int rows) throws InterruptedException {
        // setup takes the activity through create, start and resume, so its first load begins
        // here.
        controller = Robolectric.buildActivity(MessagingDetailsActivity.class, MessagingDetailsActivity.createIntent(app, message)).setup();
        list = controller.get().findViewById(R.id.recycler_view);
        // Rows are bound asynchronously after the load, so callers wait for the count they expect.
        await(() -> list.getChildCount() == rows);
        return (MessagingDetailsFragment) controller.get().getSupportFragmentManager().findFragmentByTag(MessagingDetailsFragment.TAG);
    }

    private String text(int row, int id) {
        // row indexes the list's current child views, so it only reaches rows that are laid out.
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void threadRefreshesOnPullAndMarksTheVisibleMessagesReadThroughTheScheduledJob() throws Exception {
        VelsavioMessage welcome = post(uuid, "Welcome to the team", "");
        // The thread opens on the welcome message alone, one row.
        MessagingDetailsFragment thread = open(welcome, 1);
        assertEquals("Welcome to the team", text(0, R.id.message_text));
        // The action bar shows the message's project id, street-stories.
        assertEquals("street-stories", controller.get().getSupportActionBar().getTitle().toString());
        // A sign-in finishing while the thread is open ends the screen's loading state.
        controller.get().onTokenReceived(token);
        // Idling runs the UI work posted by onTokenReceived, which hides the spinner wrapper.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, controller.get().findViewById(R.id.spinner_wrapper).getVisibility());

        // The extra parent_msguid field makes the follow-up a reply to the welcome, so it belongs
        // to this thread.
        VelsavioMessage followUp = post(uuid, "Bring a tripod", ",\"parent_msguid\":\"" + welcome.getMsguid() + "\"");
        pull(thread.swipeRefresh);
        // Waiting for the refresh to stop as well keeps the row count from being read during a
        // reload.
        await(() -> list.getChildCount() == 2 && !thread.swipeRefresh.isRefreshing());
        assertEquals("Bring a tripod", text(1, R.id.message_text));

        // A second after the list settles the visible messages are marked read; leaving the screen
        // hands their receipts to the scheduled job, which tells the server.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        SqlLocalDataSource store = SqlLocalDataSource.getInstance(app, DefaultSchedulerProvider.getInstance());
        // Both ids appear in the store's getFeedIds for the user once the visible messages are
        // marked locally.
        await(() -> store.getFeedIds(uuid).containsAll(Arrays.asList(welcome.getMsguid(), followUp.getMsguid())));
        // The server still has the follow-up as unread, since the receipts are not sent yet.
        assertFalse(serverCopy(followUp).getIsRead());
        // Pausing is what starts the job service; runJob fails if no start was recorded.
        controller.pause();
        runJob(VelsavioJobService.class);
        // The server is polled until both messages come back read.
        await(() -> serverCopy(welcome).getIsRead() && serverCopy(followUp).getIsRead());

        // Coming back reloads the thread; its messages stay read and no receipt is sent again.
        controller.resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        controller.pause();
        // started consumed the earlier job start in runJob, so null means the second visit started
        // no new job.
        assertNull(started(VelsavioJobService.class));
        // The local copy still counts as read after the reload.
        assertTrue(store.getMessageById(uuid, followUp.getMsguid()).blockingFirst().getIsRead());
    }

    @Test
    public void replyIsSentThroughTheMessagingServiceAndShowsAsDelivered() throws Exception {
        VelsavioMessage welcome = post(uuid, "Welcome to the team", "");
        open(welcome, 1);
        // A tap focuses the box and opens the keyboard: the box tells that a reply starts the
        // conversation, and the keyboard closes only when the box loses focus.
        EditText input = controller.get().findViewById(R.id.messaging_input_message);
        InputMethodManager keyboard = (InputMethodManager) controller.get().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Focus comes first, so the keyboard opens for the box.
        input.requestFocus();
        keyboard.showSoftInput(input, 0);
        ArrayList<View> hint = new ArrayList<>();
        // findViewsWithText appends to hint and the list is never cleared, so once the hint is
        // found it stays found.
        await(() -> {
            controller.get().getWindow().getDecorView().findViewsWithText(hint, app.getString(R.string.messaging_first_message), View.FIND_VIEWS_WITH_TEXT);
            return !hint.isEmpty();
        });
        assertTrue(shadowOf(keyboard).isSoftInputVisible());
        input.setText("Thanks!");
        controller.get().findViewById(R.id.messaging_send_message_button_wrapper).performClick();
        // Sending clears the box at once, before the reply is delivered.
        assertEquals("", input.getText().toString());
        // The keyboard stays open until the box loses focus.
        input.clearFocus();
        await(() -> !shadowOf(keyboard).isSoftInputVisible());
        // The send click only starts the messaging service; running it is what posts the reply.
        runJob(MessagingService.class);
        // The status view goes away once the reply is delivered, so waiting for GONE waits for
        // delivery.
        await(() -> list.getChildCount() == 2 && list.getChildAt(1).findViewById(R.id.message_status).getVisibility() == View.GONE);
        assertEquals("Thanks!", text(1, R.id.message_text));
        // The reply is found on the server by its parent msguid, the welcome message's id.
        for (VelsavioMessage stored : VelsavioApiClient.getMessagesForUuid(uuid, 0, null, token).blockingFirst()) {
            if (welcome.getMsguid().equals(stored.getParentMsguid())) {
                assertEquals("Thanks!", stored.getBody());
                return;
            }
        }
        throw new AssertionError("the reply is not on the server");
    }

    @Test
    public void replyThatCannotBePostedStaysInTheThreadAsNotSent() throws Exception {
        VelsavioMessage welcome = post(uuid, "Welcome to the team", "");
        open(welcome, 1);
        // Every request now fails with an IOException before reaching the network, so the send
        // cannot succeed.
        VelsavioApiClient.httpClient = online.newBuilder().addInterceptor(chain -> {
            throw new IOException("offline");
        }).build();
        ((EditText) controller.get().findViewById(R.id.messaging_input_message)).setText("Anyone there?");
        // Here the send button itself is clicked, not its wrapper as in the delivered-reply test.
        controller.get().findViewById(R.id.messaging_send_message_button).performClick();
        runJob(MessagingService.class);
        // The failed reply stays as the second row with the status "Not sent".
        await(() -> list.getChildCount() == 2 && "Not sent".equals(text(1, R.id.message_status)));
        assertEquals("Anyone there?", text(1, R.id.message_text));
    }

    @Test
    public void videoAttachmentPlaysInlineAndFullScreenAndAPhotoOpensInAViewer() throws Exception {
        String clip = VelsavioApiClient.API_URL + "/static/street-feed-3.mp4";
        String photo = VelsavioApiClient.API_URL + "/static/street-feed-1.png";
        // Attachment 0 is the video and attachment 1 the image; later lookups index by that order.
        open(post(uuid, "Tonight's briefing", ",\"attachments\":[{\"type\":\"video\",\"url\":\"" + clip + "\",\"title\":\"Briefing\"},"
                + "{\"type\":\"image\",\"url\":\"" + photo + "\",\"title\":\"Map\"}]"), 1);
        ViewGroup attachments = list.getChildAt(0).findViewById(R.id.message_attachment_content);
        // Each attachment's first child holds the player layout.
        VideoPlayerLayout player = (VideoPlayerLayout) ((ViewGroup) attachments.getChildAt(0)).getChildAt(0);
        // Robolectric draws nothing, so the clip's TextureView is given the surface drawing would make.
        ((TextureView) ((ViewGroup) player.getChildAt(0)).getChildAt(0)).setSurfaceTexture(new SurfaceTexture(0));
        player.getPreviewButton().performClick();
        // Two seconds of looper time let the player start before playWhenReady is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(player.playWhenReady);
        // Scrolled off screen, it pauses.
        list.scrollBy(0, 150);
        // After the scroll, idling lets the list report the player off screen so it pauses.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(player.playWhenReady);
        player.getFullscreenButtonWrapper().performClick();
        Intent fullScreen = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(VelsavioVideoPlayerActivity.class.getName(), fullScreen.getComponent().getClassName());
        // playbackUrl is stored as a Parcelable, so it is compared through its string form.
        assertEquals(clip, fullScreen.getParcelableExtra("playbackUrl").toString());

        ((VideoPlayerLayout) ((ViewGroup) attachments.getChildAt(1)).getChildAt(0)).getPreviewButton().performClick();
        // The image opens in an ACTION_VIEW intent whose data is the photo's URL.
        Intent viewer = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals(photo, viewer.getDataString());
    }

    @Test
    public void sharedAttachmentsLinkIsCopiedOrTheAttachmentDownloadedThroughTheDownloadManager() throws Exception {
        // Storage permissions are granted first because the download writes to external storage.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        String url = VelsavioApiClient.API_URL + "/static/street-feed-3.mp4";
        // The attachment is marked shareable, so its row has a share button.
        open(post(uuid, "Tonight's briefing", ",\"attachments\":[{\"type\":\"video\",\"url\":\"" + url + "\",\"title\":\"Briefing\",\"shareable\":true}]"), 1);
        share(ShareTarget.COPY_LINK);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(url, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        share(ShareTarget.DOWNLOAD);
        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // Exactly one request confirms a single download was queued, for the clip's URL.
        assertEquals(1, shadowOf(downloads).getRequestCount());
        assertEquals(url, shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());
    }

    /**
     * Opens the share list from row 0's attachment and picks a target.
     */
    private void share(ShareTarget target) {
        list.getChildAt(0).findViewById(R.id.message_attachment_share_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView targets = (ListView) controller.get().getSupportFragmentManager().findFragmentByTag(ShareTargets.TAG).getView();
        // The item position is the enum ordinal, so ShareTarget's order must match the order of
        // the list.
        targets.performItemClick(null, target.ordinal(), 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The server's copy of a message. */
    private VelsavioMessage serverCopy(VelsavioMessage message) {
        // Lists all of the user's messages from offset 0 with the token.
        for (VelsavioMessage stored : VelsavioApiClient.getMessagesForUuid(uuid, 0, null, token).blockingFirst()) {
            if (message.getMsguid().equals(stored.getMsguid())) {
                return stored;
            }
        }
        // Fails when the message cannot be found on the server.
        throw new AssertionError("not on the server");
    }

    /** The app's latest start of the service, if any. */
    private Intent started(Class<?> service) {
        // Idling records any service starts still pending before the queue is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(app).getNextStartedService();
        // Each getNextStartedService call removes a start from the queue; other services' starts
        // are dropped, and null is returned when none match.
        while (next != null && !service.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(app).getNextStartedService();
        }
        return next;
    }

    /** Runs the service the app started, as the host would. */
    private <T extends Service> void runJob(Class<T> service) {
        Intent next = started(service);
        assertNotNull(service.getName() + " was not started", next);
        // Runs the service the way the system would, with flags 0 and start id 1.
        Robolectric.buildService(service, next).create().startCommand(0, 1);
    }
}
