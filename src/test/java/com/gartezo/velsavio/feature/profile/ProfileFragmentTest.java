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
import io.velsavio.capture.sdk.feature.authentication.AuthScreens;
import io.velsavio.capture.sdk.feature.share.ShareTargets;
import io.velsavio.capture.sdk.feature.videoplayer.VelsavioVideoPlayerActivity;

import java.io.IOException;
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
    public void openTheProfileTab() {
        app = AppStart.start();
        DemoUser.signIn(app);
        DemoUser.session(app).setProjectId("street-stories");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.view_pager);
        AuthScreens.until(() -> pager.getAdapter() != null);
        pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ProfileFragment) {
                grid = fragment.getView().findViewById(R.id.recycler_view);
            }
        }
        AuthScreens.until(() -> grid.getAdapter().getItemCount() >= 3);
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

    private static String get(String path) {
        try (InputStream in = new URL(VelsavioApiClient.API_URL + path).openStream()) {
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    private String text(int position, int id) {
        return ((TextView) tile(position).findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheInitialsOrAvatarCountsAndTheGridOfUploads() {
        assertEquals("DU", text(0, R.id.profile_avatar_initials));
        assertEquals("1", text(0, R.id.profile_projects_joined_number));
        assertEquals(String.valueOf(grid.getAdapter().getItemCount() - 1), text(0, R.id.profile_total_uploads_number));
        // The header takes the whole row, the uploads two to a row.
        GridLayoutManager.SpanSizeLookup spans = ((GridLayoutManager) grid.getLayoutManager()).getSpanSizeLookup();
        assertEquals(2, spans.getSpanSize(0));
        assertEquals(1, spans.getSpanSize(1));

        // A new picture (as saved by the edit screen) replaces the initials once it has loaded.
        DemoUser.session(app).setProfilePicture(VelsavioApiClient.API_URL + "/static/avatar-demo.png");
        AuthScreens.until(() -> tile(0).findViewById(R.id.profile_avatar_initials).getVisibility() != View.VISIBLE);
        assertEquals(View.GONE, tile(0).findViewById(R.id.profile_avatar_initials).getVisibility());
        assertTrue(((ImageView) tile(0).findViewById(R.id.profile_avatar)).getDrawable() instanceof RoundedBitmapDrawable);

        tile(0).findViewById(R.id.profile_edit).performClick();
        assertEquals(EditProfileActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** Opens the tile's menu and picks the item with the given title. */
    private void menu(int position, int title) {
        tile(position).findViewById(R.id.upload_item_more).performClick();
        shadowOf(Looper.getMainLooper()).idle();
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
    public void hidesOrShowsAnUploadInTheFeedAndSharesOrPlaysOne() {
        // The stand-in keeps its state between tests: the menu flips whatever the server holds.
        boolean hidden = get("/video/demo-upload-2").contains("\"hidden\": true");
        menu(night, R.string.profile_upload_allow_feed);
        AuthScreens.until(() -> get("/video/demo-upload-2").contains("\"hidden\": " + !hidden));

        menu(morning, R.string.profile_upload_share);
        AuthScreens.until(() -> activity.getSupportFragmentManager().findFragmentByTag(ShareTargets.TAG) != null);

        tile(night).findViewById(R.id.upload_item_preview_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals(VelsavioVideoPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(VelsavioApiClient.API_URL + "/static/demo-upload-2.png", player.getParcelableExtra("playbackUrl").toString());

        // A tap on a tile opens the upload's streamable copy; Open on a photo opens it the same way.
        tile(night).findViewById(R.id.upload_item_background).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(VelsavioApiClient.API_URL + "/static/demo-upload-2.png", shadowOf(activity).getNextStartedActivity().getDataString());
        tile(morning).findViewById(R.id.upload_item_preview_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("image/jpeg", shadowOf(activity).getNextStartedActivity().getType());
    }
}
