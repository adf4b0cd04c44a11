package io.velsavio.capture.sdk.feature.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gartezo.velsavio.AppStart;
import com.gartezo.velsavio.DemoUser;
import com.gartezo.velsavio.VelsavioApplication;
import com.gartezo.velsavio.feature.main.MainActivity;

import io.velsavio.capture.sdk.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

/**
 * The feed tab of the main screen, on the server stand-in's "Street Stories" project: a clip by
 * Kim, then photos by Sam and Kim.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class FeedFragmentTest {
    private VelsavioApplication app;
    private MainActivity activity;
    private RecyclerView list;

    @Before
    public void start() {
        app = AppStart.start();
    }

    private static void idle(long millis) throws InterruptedException {
        for (long waited = 0; waited < millis; waited += 50) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void openFeed() throws InterruptedException {
        DemoUser.session(app).setAccessToken("street-stories");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = activity.findViewById(com.velsavio.hsbcnow.R.id.view_pager);
        for (int i = 0; i < 100 && pager.getAdapter() == null; i++) {
            idle(50);
        }
        activity.findViewById(R.id.velsavio_interstitial_button).performClick();
        ((TabLayout) activity.findViewById(com.velsavio.hsbcnow.R.id.sliding_tab_layout)).getTabAt(1).select();
        list = pager.getChildAt(1).findViewById(R.id.recycler_view);
        for (int i = 0; i < 50 && list.getChildCount() == 0; i++) {
            idle(100);
        }
    }

    private View row(int position) throws InterruptedException {
        list.scrollToPosition(position);
        idle(0);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void loadsStarsReportsAndPullsToRefresh() throws Exception {
        DemoUser.signUp(app, "Robin Reporter");
        openFeed();
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Kim", text(row(0), R.id.feed_item_author_name));
        long stars = ((FeedAdapter) list.getAdapter()).getFeedItem(0).getFavouriteCount();

        row(0).findViewById(R.id.velsavio_media_item_footer_like_btn).performClick();
        idle(1000);
        assertTrue(row(0).findViewById(R.id.velsavio_media_item_footer_like_btn).isActivated());

        // Sam's photo is reported from its menu, once confirmed.
        assertEquals("Sam", text(row(1), R.id.feed_item_author_name));
        row(1).findViewById(R.id.velsavio_media_item_footer_more_btn).performClick();
        idle(0);
        ListView menu = (ListView) ((ViewGroup) shadowOf(app).getLatestPopupWindow().getContentView()).getChildAt(0);
        System.out.println("menu " + menu.getCount() + " " + menu.getItemAtPosition(0));
        menu.performItemClick(null, 0, menu.getItemIdAtPosition(0));
        idle(0);
        System.out.println("dialog " + ShadowDialog.getLatestDialog());
        ShadowDialog.getLatestDialog().findViewById(R.id.confirmation_dialog_positive_btn).performClick();
        idle(1000);

        // Pulling the list down loads the feed again.
        long now = SystemClock.uptimeMillis();
        View swipe = list.getParent() instanceof View ? (View) list.getParent() : null;
        swipe.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 20; y <= 400; y += 20) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(now, now + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        swipe.dispatchTouchEvent(MotionEvent.obtain(now, now + 500, MotionEvent.ACTION_UP, 100, 400, 0));
        idle(2000);
        System.out.println("items after " + list.getAdapter().getItemCount());
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Kim", text(row(1), R.id.feed_item_author_name));
        assertTrue(row(0).findViewById(R.id.velsavio_media_item_footer_like_btn).isActivated());
        assertEquals(stars + 1, ((FeedAdapter) list.getAdapter()).getFeedItem(0).getFavouriteCount());
    }
}
