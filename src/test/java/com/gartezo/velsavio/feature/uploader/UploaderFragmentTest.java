/*
 * Drives the main screen's upload footer through one photo that is queued while uploads are paused
 * and sent once they resume. The test starts the app, signs up a user, opens MainActivity over a
 * Wi-Fi network, then checks the status text, the queued count, the progress text and the pause
 * button's content description. record attaches a TextWatcher so that short-lived texts can be
 * checked after the fact. idle advances the main looper clock, and ServiceHost's deliver and await
 * keep the upload service moving between steps.
 */
package com.gartezo.velsavio.feature.uploader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.gartezo.velsavio.AppStart;
import com.gartezo.velsavio.DemoUser;
import com.gartezo.velsavio.VelsavioApplication;
import com.gartezo.velsavio.feature.main.MainActivity;
import com.velsavio.hsbcnow.R;

import io.velsavio.capture.sdk.Velsavio;
import io.velsavio.capture.sdk.data.api.json.shotlist.ShotListItem;
import io.velsavio.capture.sdk.feature.camera.hardware.CameraController;
import io.velsavio.capture.sdk.service.ServiceHost;

import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * The upload footer of the main screen, with the upload service running bound as the screen binds
 * it and uploading to the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class UploaderFragmentTest {

    /** Every text the view is given, in order. */
    private static List<String> record(TextView view) {
        // The watcher below appends to this list and the caller keeps the same list, so it
        // collects texts over time and not only the final one.
        List<String> texts = new ArrayList<>();
        view.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // afterTextChanged runs after each change to the view's text, so the list keeps
                // every value in the order it was set. This lets the test see "Uploading" even
                // after the footer has closed again.
                texts.add(s.toString());
            }
        });
        return texts;
    }

    /**
     * Runs the main looper and advances its clock by 200 ms, so posted and delayed work due in
     * that window runs before the next step.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    @Test
    public void showsTheQueueStatusAndProgressAndPausesAndResumes() throws Exception {
        VelsavioApplication app = AppStart.start();
        // A new user in a project no other test counts the uploads of: the upload stays on the server.
        DemoUser.signUp(app, "Footer User");
        // The capture is filed under this project id on the session.
        DemoUser.session(app).setProjectId("south-yard");
        ServiceHost.installPlayServices(app);
        ServiceHost host = new ServiceHost(app);
        // Reports a Wi-Fi connection to the app, so the upload is not held back for lack of Wi-Fi.
        host.network(ConnectivityManager.TYPE_WIFI);
        // setup() takes the activity through create, start and resume, so the fragment and its
        // views exist before the lookups below.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The fragment's root view takes the id of its tag in the main layout.
        View footer = ((UploaderFragment) activity.getSupportFragmentManager().findFragmentById(R.id.uploader_fragment)).mUIStatusWrapper;
        TextView status = activity.findViewById(R.id.header_text_status_info);
        TextView queued = activity.findViewById(R.id.header_text_queued_count);
        // The watchers are attached before any click, so the pause, queue and upload texts are all
        // recorded.
        List<String> statuses = record(status);
        List<String> progress = record((TextView) activity.findViewById(R.id.header_text_meta));

        // Paused, a capture waits in the queue.
        activity.findViewById(R.id.header_pause_button).performClick();
        idle();
        host.deliver(null);
        Uri photo = CameraController.insertMedia("content://%s.seenitprovider/photo", app);
        try (OutputStream out = app.getContentResolver().openOutputStream(photo)) {
            // Writes 30 000 zero bytes so the photo is a non-empty file with progress to report.
            out.write(new byte[30000]);
        }
        ShotListItem shot = new ShotListItem();
        shot.setShotId("south-1");
        shot.setTitle("Your yard");
        // The capture is handed in while uploads are paused, so it waits in the queue and is not
        // sent yet.
        Velsavio.handleCameraCaptureResult(app, 1001, CameraController.CaptureMode.PICTURE, new Intent().setData(photo), shot);
        host.deliver(null);
        idle();
        // With one paused item, the footer is shown and the count reads "1 queued". The presenter
        // hides the count for a single file only while uploads are running.
        assertEquals(View.VISIBLE, footer.getVisibility());
        assertEquals("Uploads paused", status.getText().toString());
        assertEquals("1 queued", queued.getText().toString());
        assertEquals(View.VISIBLE, queued.getVisibility());
        View pauseResume = activity.findViewById(R.id.header_pause_wrapper);
        // While paused, the wrapper's description names the resume action.
        assertEquals(activity.getString(R.string.accessibility_header_resume_button), pauseResume.getContentDescription());

        // Resumed, it uploads, and the footer closes once the queue is empty.
        pauseResume.performClick();
        // await returns once both hold: "Uploading" was shown at some point, and the footer has
        // gone because the queue is empty.
        host.await(() -> statuses.contains("Uploading") && footer.getVisibility() == View.GONE);
        // The recorded progress texts are the failure message, so a miss shows every percentage
        // that was displayed.
        assertTrue(progress.toString(), progress.contains("100.00%"));
        assertEquals(activity.getString(R.string.accessibility_header_pause_button), pauseResume.getContentDescription());
    }
}
