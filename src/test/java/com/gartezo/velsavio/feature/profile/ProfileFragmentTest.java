package com.gartezo.velsavio.feature.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.gartezo.velsavio.AppStart;
import com.gartezo.velsavio.DemoUser;
import com.gartezo.velsavio.VelsavioApplication;
import com.gartezo.velsavio.feature.main.MainActivity;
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
import org.robolectric.shadows.ShadowPopupMenu;

/**
 * The profile tab of the main screen for the signed-in demo user, who has two uploads on the
 * server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ProfileFragmentTest {
    private MainActivity activity;
    private RecyclerView grid;

    @Before
    public void openTheProfileTab() throws InterruptedException {
        VelsavioApplication app = AppStart.start();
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
        grid.measure(0, 0);
        grid.layout(0, 0, 480, 1600);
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
        return ((TextView) grid.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheInitialsCountsAndTheGridOfUploads() {
        assertEquals(3, grid.getAdapter().getItemCount());
        assertEquals("DU", text(0, R.id.profile_avatar_initials));
        assertEquals("1", text(0, R.id.profile_projects_joined_number));
        assertEquals("2", text(0, R.id.profile_total_uploads_number));
        assertEquals("Night", text(1, R.id.upload_item_title));
        assertEquals("Morning", text(2, R.id.upload_item_title));
    }

    private MenuItem menu(int position, int item) throws InterruptedException {
        grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.upload_item_more).performClick();
        idle(0);
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        MenuItem menuItem = popup.getMenu().findItem(item);
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(menuItem);
        return menuItem;
    }

    @Test
    public void hidesAnUploadFromTheFeedAndSharesOrPlaysOne() throws Exception {
        assertTrue(menu(1, R.id.upload_allow_feed).isChecked());
        String stored = "";
        for (int i = 0; i < 50 && !stored.contains("\"hidden\": true"); i++) {
            idle(100);
            stored = get("/video/demo-upload-2");
        }
        assertTrue(stored, stored.contains("\"hidden\": true"));

        menu(2, R.id.upload_share);
        for (int i = 0; i < 50 && activity.getSupportFragmentManager().findFragmentByTag(ShareTargets.TAG) == null; i++) {
            idle(100);
        }
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag(ShareTargets.TAG) != null);

        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.upload_item_preview_button).performClick();
        idle(0);
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals(VelsavioVideoPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertTrue(player.toString(), false);
    }
}
