package io.velsavio.capture.sdk.feature.messaging.conversations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.gartezo.velsavio.AppStart;
import com.gartezo.velsavio.DemoUser;
import com.gartezo.velsavio.VelsavioApplication;
import com.gartezo.velsavio.feature.main.MainActivity;

import io.velsavio.capture.sdk.R;
import io.velsavio.capture.sdk.data.api.VelsavioApiClient;
import io.velsavio.capture.sdk.data.api.json.VelsavioMessage;
import io.velsavio.capture.sdk.feature.messaging.details.MessagingDetailsActivity;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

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
    public void inboxListsTheTeamsMessageAsUnreadAndOpensItsThread() throws Exception {
        VelsavioApplication app = AppStart.start();
        String uuid = DemoUser.signIn(app).getUuid();
        DemoUser.session(app).setAccessToken("street-stories");
        String body = "Call sheet " + System.nanoTime();
        postTeamMessage(uuid, body);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = activity.findViewById(com.velsavio.hsbcnow.R.id.view_pager);
        await(() -> pager.getAdapter() != null);
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        ConversationsFragment inbox = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ConversationsFragment) {
                inbox = (ConversationsFragment) fragment;
            }
        }
        RecyclerView list = inbox.getView().findViewById(R.id.recycler_view);
        await(() -> list.getChildCount() > 0
                && body.equals(((TextView) list.getChildAt(0).findViewById(R.id.conversations_last_msg_snippet)).getText().toString()));
        assertEquals(1000, list.getAdapter().getItemViewType(0));

        list.getChildAt(0).performClick();
        Intent thread = shadowOf(activity).getNextStartedActivity();
        assertEquals(MessagingDetailsActivity.class.getName(), thread.getComponent().getClassName());
        assertEquals(body, ((VelsavioMessage) thread.getParcelableExtra("parentMessage")).getBody());
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static void postTeamMessage(String uuid, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(VelsavioApiClient.API_URL + "/admin/messages").openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(("{\"uuid\":\"" + uuid + "\",\"project\":\"street-stories\",\"body\":\"" + body + "\"}")
                    .getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(201, connection.getResponseCode());
    }
}
