/*
 * Drives the feed tab of the real main activity: each test starts the app, signs a demo user in,
 * opens the feed and then acts on its rows. The tests check the resulting views, dialogs and
 * started intents. openFeed sets the shared activity and list fields, so it must run before
 * position, row or report, all of which read list. Waits on background work go through
 * AuthScreens.until with a condition, and main-thread work is flushed by idling the main looper.
 */
package io.velsavio.capture.sdk.feature.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.gartezo.velsavio.AppStart;
import com.gartezo.velsavio.DemoUser;
import com.gartezo.velsavio.VelsavioApplication;
import com.gartezo.velsavio.feature.main.MainActivity;

import io.velsavio.capture.sdk.R;
import io.velsavio.capture.sdk.data.api.VelsavioApiClient;
import io.velsavio.capture.sdk.feature.authentication.AuthScreens;
import io.velsavio.capture.sdk.feature.videoplayer.VelsavioVideoPlayerActivity;
import io.velsavio.capture.sdk.feature.videoplayer.view.VideoPlayerLayout;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

/**
 * The feed tab of the main screen, on the server stand-in's "Street Stories" project: a clip by
 * Kim ("street-feed-3") and photos by Sam ("street-feed-1") and Kim, below what tests uploaded.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class FeedFragmentTest {
    /**
     * CLIP is the video item and PHOTO the image item, as the .mp4 and .png URLs checked below
     * show.
     */
    private static final String CLIP = "street-feed-3";
    private static final String PHOTO = "street-feed-1";

    private VelsavioApplication app;
    private MainActivity activity;
    private RecyclerView list;

    @Before
    public void start() {
        // A fresh application is started before each test, and the helpers read it from this
        // field.
        app = AppStart.start();
    }

    private void openFeed() {
        // The project id is set on the session before the activity is built, so the feed it loads
        // comes from that project.
        DemoUser.session(app).setProjectId("street-stories");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = activity.findViewById(com.velsavio.hsbcnow.R.id.view_pager);
        // The tabs can be used only once the pager has its adapter, so the test waits for it
        // before clicking and selecting.
        AuthScreens.until(() -> pager.getAdapter() != null);
        activity.findViewById(R.id.velsavio_interstitial_button).performClick();
        ((TabLayout) activity.findViewById(com.velsavio.hsbcnow.R.id.sliding_tab_layout)).getTabAt(1).select();
        // The list is taken from the pager's second child, the page shown after tab index 1 is
        // selected.
        list = pager.getChildAt(1).findViewById(R.id.recycler_view);
        // Rows can be located only after the feed has loaded, and the photo's arrival is used as
        // the sign that it has.
        AuthScreens.until(() -> position(PHOTO) >= 0);
    }

    /** The list position of a feed item, or -1. */
    private int position(String feedItemId) {
        // This is a linear scan that returns the first row whose id matches.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            if (((FeedAdapter) list.getAdapter()).getFeedItem(i).getFeedItemId().equals(feedItemId)) {
                return i;
            }
        }
        return -1;
    }

    private View row(String feedItemId) {
        int position = position(feedItemId);
        list.scrollToPosition(position);
        // After the scroll, idling lets the RecyclerView lay out and bind that position; without
        // it findViewHolderForAdapterPosition can return null.
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Picks "Report" in the item's menu. */
    private void report(String feedItemId) {
        row(feedItemId).findViewById(R.id.velsavio_media_item_footer_more_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The item menu is the latest popup window, and its content is a ListView; tapping
        // position 0 passes that row's id, as a real tap would.
        ListView menu = (ListView) shadowOf(app).getLatestPopupWindow().getContentView();
        menu.performItemClick(null, 0, menu.getItemIdAtPosition(0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void loadsStarsReportsAndPullsToRefresh() throws Exception {
        DemoUser.signUp(app, "Robin Reporter");
        openFeed();
        assertEquals("Kim", text(row(CLIP), R.id.feed_item_author_name));
        assertEquals("Sam", text(row(PHOTO), R.id.feed_item_author_name));
        // The count is read before starring so that later waits can compare against it.
        long stars = ((FeedAdapter) list.getAdapter()).getFeedItem(position(CLIP)).getFavouriteCount();

        row(CLIP).findViewById(R.id.velsavio_media_item_footer_like_btn).performClick();
        // Starring completes in the background, so the test waits until the adapter's count has
        // risen above the saved value.
        AuthScreens.until(() -> ((FeedAdapter) list.getAdapter()).getFeedItem(position(CLIP)).getFavouriteCount() > stars);
        assertTrue(row(CLIP).findViewById(R.id.velsavio_media_item_footer_like_btn).isActivated());

        // Sam's photo is reported from its menu, once confirmed.
        report(PHOTO);
        // Confirming the dialog sends the report; a snackbar appearing is taken as the sign that
        // it finished.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirmation_dialog_positive_btn).performClick();
        AuthScreens.until(() -> activity.findViewById(R.id.snackbar_text) != null);

        // Someone else stars the clip; pulling the list down loads the feed again.
        VelsavioApiClient.setStarOnFeedItem(UUID.randomUUID().toString(), "street-stories", CLIP, true).blockingFirst();
        // Robolectric draws no frames, so the spinner's animation, at whose end the layout calls its
        // refresh listener, never ends: the listener is called as that end would.
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) list.getParent();
        // mListener is a private field of the support library's SwipeRefreshLayout, so this lookup
        // depends on that field's name.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        FeedAdapter adapter = (FeedAdapter) list.getAdapter();
        // For example, with stars = 5 the test waits for at least 7, the user's own star plus the
        // other user's.
        AuthScreens.until(() -> adapter.getFeedItem(position(CLIP)).getFavouriteCount() >= stars + 2);
        // After the reload, the reported photo is no longer in the feed.
        assertEquals(-1, position(PHOTO));
        assertTrue(row(CLIP).findViewById(R.id.velsavio_media_item_footer_like_btn).isActivated());
        // The label is the count followed by " stars", for example "7 stars".
        assertEquals((stars + 2) + " stars", text(row(CLIP), R.id.feed_item_stars));
        // The spinner must be off once the reload has finished.
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void playsAClipFullScreenFromWhereItIsAndOpensAPhoto() throws Exception {
        DemoUser.signIn(app);
        openFeed();
        VideoPlayerLayout player = row(CLIP).findViewById(R.id.feed_item_video_player);
        // Robolectric draws nothing, so the clip's TextureView is given the surface drawing would make.
        ((TextureView) ((ViewGroup) player.getChildAt(0)).getChildAt(0)).setSurfaceTexture(new SurfaceTexture(0));
        player.getPreviewButton().performClick();
        // Two seconds of main-looper time are enough for the clip to have played at least one
        // second, which the position check below needs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(player.playWhenReady);
        player.getFullscreenButtonWrapper().performClick();
        Intent fullScreen = shadowOf(activity).getNextStartedActivity();
        assertEquals(VelsavioVideoPlayerActivity.class.getName(), fullScreen.getComponent().getClassName());
        // The playback URL is passed as a Parcelable extra, and its string form must end with the
        // clip's static path.
        assertTrue(fullScreen.getParcelableExtra("playbackUrl").toString().endsWith("/static/street-feed-3.mp4"));
        // The full-screen player is handed the position in milliseconds, so the clip continues
        // from where it was instead of restarting.
        assertTrue(fullScreen.getLongExtra("playbackPosition", 0) >= 1000);

        // Tapping a photo's preview starts an ACTION_VIEW intent on the image URL, not the in-app
        // video player.
        row(PHOTO).findViewById(R.id.velsavio_media_item_preview_button).performClick();
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertTrue(viewer.getDataString().endsWith("/static/street-feed-1.png"));
    }

    @Test
    public void anAnonymousUserIsAskedToSignUpInsteadOfStarringOrReporting() throws Exception {
        DemoUser.signIn(app, "guest@anonymous-account.example");
        openFeed();
        View like = row(CLIP).findViewById(R.id.velsavio_media_item_footer_like_btn);
        // The star state is saved before the click so the test can show that it did not change.
        boolean starred = like.isActivated();
        like.performClick();
        report(PHOTO);
        assertEquals(starred, row(CLIP).findViewById(R.id.velsavio_media_item_footer_like_btn).isActivated());
        // No confirmation dialog opens, because reporting does not get that far for this account.
        assertNull(ShadowDialog.getLatestDialog());
        ArrayList<View> prompts = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches views whose text contains the prompt string, ignoring case.
        activity.getWindow().getDecorView().findViewsWithText(prompts, activity.getString(R.string.signup_prompt),
                View.FIND_VIEWS_WITH_TEXT);
        // Exactly one prompt is shown even though two actions were tried.
        assertEquals(1, prompts.size());
    }
}
