/*
 * Drives the inbox tab of the real main screen from an empty list to a thread. It signs up a demo
 * user in the street-stories project, switches the pager to its last page and finds the inbox
 * fragment by type. A posted message arrives only after a pull on the refresh layout; a second one
 * arrives through a broadcast push, and a message already marked read locally must keep its flag
 * through that reload. Tapping the top row must then start the thread screen for the newest
 * message.
 */
package io.velsavio.capture.sdk.feature.messaging.conversations;

import static io.velsavio.capture.sdk.feature.messaging.TeamMessages.await;
import static io.velsavio.capture.sdk.feature.messaging.TeamMessages.post;
import static io.velsavio.capture.sdk.feature.messaging.TeamMessages.pull;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.gartezo.velsavio.AppStart;
import com.gartezo.velsavio.DemoUser;
import com.gartezo.velsavio.VelsavioApplication;
import com.gartezo.velsavio.feature.main.MainActivity;

import io.velsavio.capture.sdk.R;
import io.velsavio.capture.sdk.data.api.json.VelsavioMessage;
import io.velsavio.capture.sdk.data.local.SqlLocalDataSource;
import io.velsavio.capture.sdk.feature.messaging.details.MessagingDetailsActivity;
import io.velsavio.capture.sdk.scheduler.DefaultSchedulerProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * The inbox tab of the main screen in the real application, with the server stand-in behind the
 * API client.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ConversationsFragmentTest {

    @Test
    public void inboxIsEmptyUntilAPullOrAPushBringsTheTeamsMessagesAndOpensAThread() throws Exception {
        VelsavioApplication app = AppStart.start();
        String uuid = DemoUser.signUp(app, "Inbox Reader").getUuid();
        // Matches the project the TeamMessages helper posts under, so those messages belong to
        // this user's inbox.
        DemoUser.session(app).setProjectId("street-stories");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = activity.findViewById(com.velsavio.hsbcnow.R.id.view_pager);
        // The pager's adapter is set after start-up work finishes, so getCount is read only once
        // it exists.
        await(() -> pager.getAdapter() != null);
        // The inbox is the pager's last page; getCount() - 1 selects it.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        // Idling lets the selected page's fragment attach before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        ConversationsFragment inbox = inbox(activity);
        View empty = inbox.getView().findViewById(R.id.velsavio_empty_list_wrapper);
        RecyclerView list = inbox.getView().findViewById(R.id.recycler_view);
        // The first load must end, empty and with the spinner stopped, before a message is posted;
        // otherwise that load could already pick the message up.
        await(() -> empty.getVisibility() == View.VISIBLE && !inbox.refreshLayout.isRefreshing());

        // The returned message is kept for its msguid, which the read checks below use.
        VelsavioMessage callSheet = post(uuid, "Call sheet for Friday", "");
        pull(inbox.refreshLayout);
        await(() -> list.getChildCount() == 1 && !inbox.refreshLayout.isRefreshing());
        assertEquals(View.GONE, empty.getVisibility());
        assertEquals("Call sheet for Friday", ((TextView) list.getChildAt(0).findViewById(R.id.conversations_last_msg_snippet)).getText().toString());
        assertEquals(1000, list.getAdapter().getItemViewType(0));

        // A push the SDK passes on (rethrown) refreshes the inbox too, with only the messages newer
        // than the stored ones: one read here stays read.
        SqlLocalDataSource store = SqlLocalDataSource.getInstance(app, DefaultSchedulerProvider.getInstance());
        // removeSetting is the store call made when a message is marked read (the details
        // presenter test records it), so the call sheet now counts as read locally.
        store.removeSetting(callSheet.getMsguid(), uuid);
        post(uuid, "Wrap party at eight", "");
        // The type "message" matters: the presenter reloads only for push types it knows.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("io.velsavio.capture.sdk.RETHROWN_PUSH").putExtra("type", "message"));
        // Two rows mean the new message was added next to the call sheet.
        await(() -> list.getChildCount() == 2);
        // The call sheet's read flag survives the reload, so the push brought only the newer
        // message and did not overwrite the stored one.
        assertTrue(store.getMessageById(uuid, callSheet.getMsguid()).blockingFirst().getIsRead());

        // Row 0 is the newest message, as the thread intent checked below shows.
        list.getChildAt(0).performClick();
        Intent thread = shadowOf(activity).getNextStartedActivity();
        assertEquals(MessagingDetailsActivity.class.getName(), thread.getComponent().getClassName());
        assertEquals("Wrap party at eight", ((VelsavioMessage) thread.getParcelableExtra("parentMessage")).getBody());
    }

    /**
     * Searches the fragment manager's attached fragments for the first ConversationsFragment.
     */
    private static ConversationsFragment inbox(MainActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ConversationsFragment) {
                return (ConversationsFragment) fragment;
            }
        }
        // Fails the test clearly when the inbox page was never attached.
        throw new AssertionError("no inbox");
    }
}
