/*
 * Drives the shot list tab of the main screen through the real application with the street-stories
 * project. openShotList stores the project in the demo session, builds the main activity and waits
 * until the pager's first page shows three rows. The first test reads row text, deletes the stored
 * shot list, sends a push to bring it back and then opens a shot. The second captures a photo for
 * the Morning shot and waits for that row's upload counter to read 1.
 */
package io.velsavio.capture.sdk.feature.shotlist;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.gartezo.velsavio.AppStart;
import com.gartezo.velsavio.DemoUser;
import com.gartezo.velsavio.VelsavioApplication;
import com.gartezo.velsavio.feature.main.MainActivity;

import io.velsavio.capture.sdk.R;
import io.velsavio.capture.sdk.Velsavio;
import io.velsavio.capture.sdk.data.api.VelsavioApiClient;
import io.velsavio.capture.sdk.data.api.json.shotlist.ShotListItem;
import io.velsavio.capture.sdk.data.local.SqlLocalDataSource;
import io.velsavio.capture.sdk.feature.authentication.AuthScreens;
import io.velsavio.capture.sdk.feature.camera.hardware.CameraController;
import io.velsavio.capture.sdk.feature.shotdetail.ShotDetailsActivity;
import io.velsavio.capture.sdk.scheduler.DefaultSchedulerProvider;
import io.velsavio.capture.sdk.service.ServiceHost;
import io.velsavio.capture.sdk.service.VelsavioPushService;

import java.io.OutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * The shot list tab of the main screen, on the server stand-in's "Street Stories" project (shots
 * Morning, Neighbours and Night).
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ShotListFragmentTest {
    private VelsavioApplication app;
    private MainActivity activity;
    private RecyclerView list;

    @Before
    public void start() {
        app = AppStart.start();
    }

    private void openShotList() {
        // Stored before the activity is built, so the first load already uses this project.
        DemoUser.session(app).setProjectId("street-stories");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = activity.findViewById(com.velsavio.hsbcnow.R.id.view_pager);
        // The pager's adapter is not set when setup returns, so the lookup waits for it; page 0
        // holds the shot list.
        AuthScreens.until(() -> pager.getAdapter() != null);
        list = pager.getChildAt(0).findViewById(R.id.recycler_view);
        // Three rows means all of the project's shots are laid out. text reads rows by child
        // index, which matches adapter position only while the list is unscrolled.
        AuthScreens.until(() -> list.getChildCount() == 3);
    }

    private String text(int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheShotsAnEmptyStateReloadsOnAShotListPushAndOpensAShot() throws Exception {
        // Signs in an existing demo user; the other test signs up a new one so that no earlier
        // uploads count.
        DemoUser.signIn(app);
        openShotList();
        assertEquals("Morning", text(0, R.id.velsavio_item_shotlist_title));
        assertEquals("Night", text(2, R.id.velsavio_item_shotlist_title));
        View empty = activity.findViewById(R.id.velsavio_empty_list_message_wrapper);
        assertEquals(View.GONE, empty.getVisibility());

        // Without a stored shot list the tab says so; a push for the project brings the list back.
        SqlLocalDataSource.getInstance(app, DefaultSchedulerProvider.getInstance()).database.delete("shotlist", null);
        AuthScreens.until(() -> empty.getVisibility() == View.VISIBLE);
        Bundle push = new Bundle();
        push.putString("type", "system");
        push.putString("action", "shotlist");
        push.putString("projectId", "street-stories");
        // A system push with action shotlist for this project goes straight to the push service's
        // handler; the list then reloads and the empty message hides again.
        Robolectric.buildService(VelsavioPushService.class).create().get().onMessageReceived("sender", push);
        AuthScreens.until(() -> empty.getVisibility() == View.GONE);
        assertEquals(3, list.getAdapter().getItemCount());

        // A shot opens its details.
        list.getChildAt(2).performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShotDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("Night", ((ShotListItem) details.getParcelableExtra("io.velsavio.capture.extra.SHOTLIST_ITEM")).getTitle());
    }

    @Test
    public void countsTheUsersUploadsOfEachShotAgainOnceAnUploadIsDone() throws Exception {
        DemoUser.signUp(app, "Casey Counter");
        // Play services and a Wi-Fi connection are put in place before the screen opens; the
        // upload is later awaited through the same host.
        ServiceHost.installPlayServices(app);
        ServiceHost host = new ServiceHost(app);
        host.network(ConnectivityManager.TYPE_WIFI);
        openShotList();
        // A shot with no uploads hides its counter as INVISIBLE, keeping its space in the row.
        assertEquals(View.INVISIBLE, list.getChildAt(0).findViewById(R.id.velsavio_item_shotlist_counter).getVisibility());

        // A photo of the Morning shot comes back from the camera; the main screen queues it.
        Uri photo = CameraController.insertMedia("content://%s.seenitprovider/photo", app);
        // Writes 20000 zero bytes into the newly inserted media entry, so the capture result
        // points at content with a known size.
        try (OutputStream out = app.getContentResolver().openOutputStream(photo)) {
            out.write(new byte[20000]);
        }
        // Hands the photo to the SDK as the camera's picture result for the Morning shot, from the
        // main activity.
        Velsavio.handleCameraCaptureResult(activity, 1001, CameraController.CaptureMode.PICTURE, new Intent().setData(photo),
                VelsavioApiClient.getProjectDetails("street-stories").getShotlist().get(0));
        // Waits through the service host until row 0 reads 1, then checks that only the Morning
        // row shows a counter.
        host.await(() -> "1".equals(text(0, R.id.velsavio_item_shotlist_counter)));
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.velsavio_item_shotlist_counter).getVisibility());
        assertEquals(View.INVISIBLE, list.getChildAt(1).findViewById(R.id.velsavio_item_shotlist_counter).getVisibility());
    }
}
