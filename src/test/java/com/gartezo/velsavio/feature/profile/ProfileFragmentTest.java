package com.gartezo.velsavio.feature.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gartezo.velsavio.AppStart;
import com.gartezo.velsavio.DemoUser;
import com.gartezo.velsavio.VelsavioApplication;
import com.gartezo.velsavio.feature.main.MainActivity;
import com.gartezo.velsavio.feature.profileedit.EditProfileActivity;
import com.velsavio.hsbcnow.R;

import io.velsavio.capture.sdk.data.api.VelsavioApiClient;
import io.velsavio.capture.sdk.feature.share.ShareTargets;
import io.velsavio.capture.sdk.feature.videoplayer.VelsavioVideoPlayerActivity;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * The profile tab of the main screen for the signed-in demo user, who has two seeded uploads on
 * the server stand-in (and those other tests have made since it started: the newest come first,
 * so the seeded two are the last tiles).
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ProfileFragmentTest {
    private VelsavioApplication app;
    private MainActivity activity;
    private RecyclerView grid;
    private int night;
    private int morning;

    @Before
    public void openTheProfileTab() throws InterruptedException {
        app = AppStart.start();
        DemoUser.signIn(app);
        DemoUser.session(app).setAccessToken("street-stories");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.view_pager);
        for (int i = 0; i < 100 && pager.getAdapter() == null; i++) {
            idle(50);
        }
        pager.setCurrentItem(2);
        idle(0);
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ProfileFragment) {
                grid = fragment.getView().findViewById(R.id.recycler_view);
            }
        }
        for (int i = 0; i < 100 && grid.getAdapter().getItemCount() < 3; i++) {
            idle(50);
        }
        morning = position("Morning");
        night = position("Night");
    }

    /** The tile of the seeded upload with this title; other tests' uploads may come before it. */
    private int position(String title) {
        for (int i = grid.getAdapter().getItemCount() - 1; i > 0; i--) {
            if (title.equals(text(i, R.id.upload_item_title))) {
                return i;
            }
        }
        throw new AssertionError(title);
    }

    /** Nothing is drawn here: the grid is laid out by hand before its views are read. */
    private View tile(int position) {
        grid.scrollToPosition(position);
        grid.measure(0, 0);
        grid.layout(0, 0, 480, 800);
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void idle(long millis) throws InterruptedException {
        Thread.sleep(millis);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String get(String path) throws Exception {
        try (InputStream in = new URL(VelsavioApiClient.API_URL + path).openStream()) {
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    private String text(int position, int id) {
        return ((TextView) tile(position).findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheInitialsOrAvatarCountsAndTheGridOfUploads() throws InterruptedException {
        assertEquals("DU", text(0, R.id.profile_avatar_initials));
        assertEquals("1", text(0, R.id.profile_projects_joined_number));
        assertEquals(String.valueOf(grid.getAdapter().getItemCount() - 1), text(0, R.id.profile_total_uploads_number));
        // The header takes the whole row, the uploads two to a row.
        GridLayoutManager.SpanSizeLookup spans = ((GridLayoutManager) grid.getLayoutManager()).getSpanSizeLookup();
        assertEquals(2, spans.getSpanSize(0));
        assertEquals(1, spans.getSpanSize(1));

        // A new picture (as saved by the edit screen) replaces the initials once it has loaded.
        DemoUser.session(app).setSyncToken(VelsavioApiClient.API_URL + "/static/avatar-demo.png");
        View initials = tile(0).findViewById(R.id.profile_avatar_initials);
        for (int i = 0; i < 50 && initials.getVisibility() == View.VISIBLE; i++) {
            idle(100);
            initials = tile(0).findViewById(R.id.profile_avatar_initials);
        }
        assertEquals(View.GONE, initials.getVisibility());
        assertTrue(((ImageView) tile(0).findViewById(R.id.profile_avatar)).getDrawable() instanceof RoundedBitmapDrawable);

        tile(0).findViewById(R.id.profile_edit).performClick();
        assertEquals(EditProfileActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** Opens the tile's menu and picks the item with the given title. */
    private void menu(int position, int title) throws InterruptedException {
        tile(position).findViewById(R.id.upload_item_more).performClick();
        idle(0);
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        ListView items = findList(popup.getContentView());
        for (int i = 0; i < items.getCount(); i++) {
            if (items.getItemAtPosition(i).toString().equals(activity.getString(title))) {
                items.performItemClick(null, i, items.getItemIdAtPosition(i));
            }
        }
    }

    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        return findList(((ViewGroup) view).getChildAt(0));
    }

    @Test
    public void hidesOrShowsAnUploadInTheFeedAndSharesOrPlaysOne() throws Exception {
        // The stand-in keeps its state between tests: the menu flips whatever the server holds.
        boolean hidden = get("/video/demo-upload-2").contains("\"hidden\": true");
        menu(night, R.string.profile_upload_allow_feed);
        String stored = get("/video/demo-upload-2");
        for (int i = 0; i < 50 && stored.contains("\"hidden\": " + hidden); i++) {
            idle(100);
            stored = get("/video/demo-upload-2");
        }
        assertTrue(stored, stored.contains("\"hidden\": " + !hidden));

        menu(morning, R.string.profile_upload_share);
        for (int i = 0; i < 50 && activity.getSupportFragmentManager().findFragmentByTag(ShareTargets.TAG) == null; i++) {
            idle(100);
        }
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag(ShareTargets.TAG) != null);

        tile(night).findViewById(R.id.upload_item_preview_button).performClick();
        idle(0);
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals(VelsavioVideoPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(VelsavioApiClient.API_URL + "/static/demo-upload-2.png", player.getParcelableExtra("playbackUrl").toString());

        // A tap on a tile opens the upload's streamable copy; Open on a photo opens it the same way.
        tile(night).findViewById(R.id.upload_item_background).performClick();
        idle(0);
        assertEquals(VelsavioApiClient.API_URL + "/static/demo-upload-2.png", shadowOf(activity).getNextStartedActivity().getDataString());
        tile(morning).findViewById(R.id.upload_item_preview_button).performClick();
        idle(0);
        assertEquals("image/jpeg", shadowOf(activity).getNextStartedActivity().getType());
    }
}
