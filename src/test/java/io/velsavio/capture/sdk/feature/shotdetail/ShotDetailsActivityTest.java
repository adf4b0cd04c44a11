/*
 * Drives the shot details screen through the real application, with a stored demo user and the
 * street-stories project. Each test starts with the first shot of the project's details open, and
 * show waits for the clip list to fill before any test reads it. position and row map a feed item
 * id to its adapter position and its on-screen row. The tests use them to check header text, the
 * photo viewer and camera intents, star state across a refresh and a reopen, and inline playback
 * pausing on scroll.
 */
package io.velsavio.capture.sdk.feature.shotdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.SurfaceTexture;
import android.preference.PreferenceManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gartezo.velsavio.AppStart;
import com.gartezo.velsavio.VelsavioApplication;

import io.velsavio.capture.sdk.R;
import io.velsavio.capture.sdk.data.api.VelsavioApiClient;
import io.velsavio.capture.sdk.data.api.json.VelsavioFeedItem;
import io.velsavio.capture.sdk.data.api.json.project.ProjectDetails;
import io.velsavio.capture.sdk.data.api.json.shotlist.ShotListItem;
import io.velsavio.capture.sdk.feature.authentication.AuthScreens;
import io.velsavio.capture.sdk.feature.camera.CameraCaptureActivity;
import io.velsavio.capture.sdk.feature.videoplayer.view.VideoPlayerLayout;
import io.velsavio.capture.sdk.prefs.SharedPrefsStore;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowLooper;

/**
 * Shot details through the real application, on the server stand-in's "Street Stories" project,
 * whose "Morning" shot has a clip and a photo.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ShotDetailsActivityTest {
    private VelsavioApplication app;
    private ProjectDetails details;
    private ShotDetailsActivity activity;
    private RecyclerView list;

    @Before
    public void open() throws Exception {
        app = AppStart.start();
        // User and project ids go into the default preferences before the screen is built, so they
        // are in place when it loads.
        SharedPrefsStore prefs = new SharedPrefsStore(PreferenceManager.getDefaultSharedPreferences(app));
        prefs.setUserId("demo-user");
        prefs.setProjectId("street-stories");
        // Fetched once so the tests compare screen text with the same shot list the intent
        // carries.
        details = VelsavioApiClient.getProjectDetails("street-stories");
        show();
    }

    /** Opens the screen of the "Morning" shot and waits for its clips. */
    private void show() throws Exception {
        activity = Robolectric.buildActivity(ShotDetailsActivity.class,
                ShotDetailsActivity.createIntent(app, details, details.getShotlist().get(0), 0)).setup().get();
        list = activity.findViewById(R.id.recycler_view);
        // Polls up to 50 times at 100 ms, about five seconds, idling the main looper each time so
        // loaded clips reach the adapter; it stops as soon as street-feed-1 is listed.
        for (int i = 0; i < 50 && position("street-feed-1") < 0; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
    }

    /** The list position of a clip (the header is at 0), or -1. */
    private int position(String feedItemId) {
        // Starts at 1 because adapter position 0 is the header, which has no feed item.
        for (int i = 1; i < list.getAdapter().getItemCount(); i++) {
            if (((ShotDetailAdapter) list.getAdapter()).getFeedItem(i).getFeedItemId().equals(feedItemId)) {
                return i;
            }
        }
        return -1;
    }

    private VelsavioFeedItem clip() {
        // Looked up again on every call, so it reflects the adapter's current copy after a refresh
        // or a reopen.
        return ((ShotDetailAdapter) list.getAdapter()).getFeedItem(position("street-feed-3"));
    }

    /** Scrolls the clip to the top of the list. */
    private View row(String feedItemId) {
        int position = position(feedItemId);
        ((LinearLayoutManager) list.getLayoutManager()).scrollToPositionWithOffset(position, 0);
        // Only laid-out rows have view holders, so the looper is idled after the scroll before the
        // holder is read; offset 0 puts the row at the top edge.
        ShadowLooper.idleMainLooper();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheBriefTheExampleAndTheShotsClipsAndTheCaptureButtonOpensTheCameraForTheShot() throws Exception {
        ShotListItem shot = details.getShotlist().get(0);
        // Counts the Morning items in the user's feed separately, so the subtitle check follows
        // the data rather than a fixed number.
        long clips = Arrays.stream(VelsavioApiClient.getFeed("demo-user", "street-stories").blockingFirst())
                .filter(item -> "Morning".equals(item.getShotTitle())).count();
        assertEquals("Morning", text(activity.getWindow().getDecorView(), R.id.collapsible_toolbar_title));
        assertEquals(clips + " clips shared", text(activity.getWindow().getDecorView(), R.id.collapsible_toolbar_sub_title));
        // Child 0 is the header row, which holds the brief and the example hint.
        assertEquals("The street waking up", text(list.getChildAt(0), R.id.shot_examples_description));
        assertEquals(shot.getSample(), text(list.getChildAt(0), R.id.shot_examples_hint));
        assertEquals("Kim", text(row("street-feed-3"), R.id.feed_item_author_name));

        // A photo opens in a viewer.
        row("street-feed-1").findViewById(R.id.velsavio_media_item_preview_button).performClick();
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertTrue(viewer.getDataString().endsWith("/static/street-feed-1.png"));

        // The button reveals the camera; it asks for the camera and microphone first.
        activity.findViewById(R.id.button_capture_action).performClick();
        // Half a second of main-looper time lets the camera reveal run before the requested
        // permissions are read.
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofMillis(500));
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        shadowOf(app).grantPermissions(asked);
        // Robolectric does not deliver the permission result itself, so it is passed back by hand
        // with one grant per requested permission.
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode, asked,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(CameraCaptureActivity.class.getName(), camera.getComponent().getClassName());
        // The camera is started for a result, and the shot travels as a parcelable extra that must
        // equal the shot on screen.
        assertEquals(shot, camera.getParcelableExtra("io.velsavio.capture.extra.SHOTLIST_ITEM"));
    }

    /**
     * A clip starred in the feed shows starred, with its stars, once the screen refreshes and when
     * it opens again; a tap there unstars it.
     */
    @Test
    public void aClipStarredInTheFeedShowsStarredAndATapUnstarsIt() throws Exception {
        // Stars the clip through the API, not the screen; the returned count is the number of
        // stars the row must then show.
        int stars = VelsavioApiClient.setStarOnFeedItem("demo-user", "street-stories", "street-feed-3", true).blockingFirst();
        ((ShotDetailsFragment) activity.getSupportFragmentManager().findFragmentByTag(ShotDetailsFragment.TAG)).onRefresh();
        // Pass 0 checks the refreshed screen and then reopens it with show; pass 1 checks the
        // newly opened screen.
        for (int pass = 0; pass < 2; pass++) {
            // Waits until the adapter's item reports starred before reading the row.
            AuthScreens.until(() -> clip().isStarSet());
            assertTrue(row("street-feed-3").findViewById(R.id.velsavio_media_item_footer_like_btn).isActivated());
            // The expected text comes from the plural resource with the same count, so it matches
            // whichever plural form that count selects.
            assertEquals(app.getResources().getQuantityString(R.plurals.velsavio_likes, stars, stars),
                    text(row("street-feed-3"), R.id.feed_item_stars));
            if (pass == 0) {
                show();
            }
        }
        row("street-feed-3").findViewById(R.id.velsavio_media_item_footer_like_btn).performClick();
        // Waits for the count to drop, then requires a drop of exactly one.
        AuthScreens.until(() -> clip().getFavouriteCount() < stars);
        assertEquals(stars - 1, clip().getFavouriteCount());
    }

    @Test
    public void aClipPlaysInTheListUntilItIsScrolledAway() {
        VideoPlayerLayout player = row("street-feed-3").findViewById(R.id.feed_item_video_player);
        // Robolectric draws nothing, so the clip's TextureView is given the surface drawing would make.
        ((TextureView) ((ViewGroup) player.getChildAt(0)).getChildAt(0)).setSurfaceTexture(new SurfaceTexture(0));
        // The preview button starts playback; a second of looper time lets the position move past
        // 0.
        player.getPreviewButton().performClick();
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(player.playWhenReady);
        assertTrue(player.getCurrentPlaybackTime() > 0);

        list.smoothScrollBy(0, 500);
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The player is still attached after the 500-pixel scroll, so the paused state is checked
        // on the same view rather than a recycled one.
        assertTrue(player.isAttachedToWindow());
        assertFalse(player.playWhenReady);
    }
}
