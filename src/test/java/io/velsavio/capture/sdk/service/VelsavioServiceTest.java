/*
 * Runs the app's upload queue end to end under Robolectric. setUp stores a user and project,
 * installs Play services, selects Wi-Fi, registers a Recorder as service listener, and binds the
 * upload service through ServiceHost. ServiceHost delivers the start requests the app sends. Each
 * test writes a photo into the SDK's provider, hands it over as a camera result, and drives the
 * service with deliver, await and looper idling. Meanwhile it reads queue size, status, progress
 * and messages from the Recorder.
 */
package io.velsavio.capture.sdk.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.gartezo.velsavio.AppStart;
import com.gartezo.velsavio.DemoUser;
import com.gartezo.velsavio.VelsavioApplication;
import com.gartezo.velsavio.feature.main.MainActivity;
import com.gartezo.velsavio.feature.startup.StartupActivity;

import io.velsavio.capture.sdk.R;
import io.velsavio.capture.sdk.Velsavio;
import io.velsavio.capture.sdk.data.api.VelsavioApiClient;
import io.velsavio.capture.sdk.data.api.json.shotlist.ShotListItem;
import io.velsavio.capture.sdk.feature.camera.hardware.CameraController;
import io.velsavio.capture.sdk.file.FileCopyRequest;
import io.velsavio.capture.sdk.file.FileCopyTask;
import io.velsavio.capture.sdk.prefs.SharedPrefsStore;
import io.velsavio.capture.sdk.service.transfer.FileCopyController;
import io.velsavio.capture.sdk.service.transfer.ProgressReporter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowLooper;

/**
 * The upload queue through the real application: captures are queued the way the camera's caller
 * queues them, the service runs bound as the screens bind it, and uploads go to the server
 * stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class VelsavioServiceTest {

    /**
     * Set as the current project in setUp and named in every copy request.
     */
    private static final String PROJECT = "street-stories";

    private VelsavioApplication app;
    private SharedPrefsStore prefs;
    private ServiceHost host;
    /**
     * JUnit builds a new test instance per test, so each test starts with a fresh Recorder.
     */
    private final Recorder recorder = new Recorder();

    @Before
    public void setUp() {
        app = AppStart.start();
        // Writes to the app's default preferences file.
        prefs = new SharedPrefsStore(PreferenceManager.getDefaultSharedPreferences(app));
        prefs.setUserId("demo-user");
        prefs.setProjectId(PROJECT);
        // Lets the SDK find the Play services network manager it uses to wait for a network.
        ServiceHost.installPlayServices(app);
        host = new ServiceHost(app);
        // Starts every test on Wi-Fi, so uploads are allowed unless a test changes the network.
        host.network(ConnectivityManager.TYPE_WIFI);
        Velsavio.getInstance().addServiceListener(recorder);
        // Binds through the SDK's own connection to the binder ServiceHost registered; idling the
        // main looper delivers onServiceConnected.
        app.bindService(new Intent(app, VelsavioService.class), Velsavio.getInstance().serviceConnection, Context.BIND_AUTO_CREATE);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void uploadsACaptureConfirmsItAndDeletesTheLocalCopyOnceOnTheServer() throws Exception {
        // 50000 random bytes seeded from nanoTime make each run's content, and so its MD5-based
        // name, differ from earlier runs.
        byte[] data = new byte[50000];
        new Random(System.nanoTime()).nextBytes(data);
        Uri photo = photo(data);

        capture(photo, "Morning light");
        // Waiting for RUNNING in the status history first proves the upload actually started
        // before the IDLE check below.
        host.await(() -> recorder.statuses.contains(VelsavioService.UploadStatus.RUNNING));
        host.await(() -> recorder.queueSize == 0 && recorder.status == VelsavioService.UploadStatus.IDLE);
        assertEquals(100f, recorder.progress, 0f);
        String stored = VelsavioApiClient.STORAGE_URL + "/" + md5(data) + ".jpg";
        assertArrayEquals(data, get(stored));

        // The cleanup finds the upload on the server and deletes the local copy.
        host.await(() -> !host.exists(photo));
    }

    @Test
    public void pausedQueueWaitsUntilResumed() throws Exception {
        app.startService(VelsavioService.createPauseIntent(app));
        capture(photo(new byte[20000]), null);
        // Hands the pause request and then the capture's start requests to the service, in the
        // order they were sent.
        host.deliver(null);
        ShadowLooper.idleMainLooper();
        assertEquals(VelsavioService.UploadStatus.PAUSED, recorder.status);
        assertEquals(1, recorder.queueSize);

        app.startService(VelsavioService.createResumeIntent(app));
        // await keeps delivering, so the resume request reaches the service inside this loop.
        host.await(() -> recorder.queueSize == 0);
    }

    @Test
    public void waitsForWifiWhileMobileDataIsOff() throws Exception {
        // Toggling once from its default turns mobile data off for this test.
        prefs.toggleMobileDataAllowed();
        host.network(ConnectivityManager.TYPE_MOBILE);
        capture(photo(new byte[20000]), null);
        host.deliver(null);
        ShadowLooper.idleMainLooper();
        assertEquals(VelsavioService.UploadStatus.NOT_ALLOWED_NETWORK, recorder.status);
        assertEquals(1, recorder.queueSize);

        // Back on Wi-Fi, the network task restarts the queue.
        host.network(ConnectivityManager.TYPE_WIFI);
        ShadowLooper.idleMainLooper();
        // The connectivity broadcast makes the network task issue exactly one restart request,
        // which deliver counts and passes to the upload service.
        assertEquals(1, host.deliver("io.velsavio.capture.extra.RESTART_UPLOAD_REQUEST"));
        host.await(() -> recorder.queueSize == 0);
    }

    /**
     * The Pause of the upload notification opens the app, which pauses the queue as the footer does.
     */
    @Test
    public void theNotificationsPausePausesTheQueue() throws Exception {
        DemoUser.signIn(app);
        DemoUser.session(app).setProjectId(PROJECT);
        // With no client bound, the service reports through a notification, which the test waits
        // for.
        host.service.onUnbind(new Intent(app, VelsavioService.class));
        capture(photo(new byte[20000]), null);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        host.await(() -> !shadowOf(manager).getAllNotifications().isEmpty());
        // The first action's PendingIntent holds the intent that opens the app; the shadow exposes
        // that saved intent.
        Intent pause = shadowOf(shadowOf(manager).getAllNotifications().get(0).actions[0].actionIntent).getSavedIntent();
        StartupActivity startup = Robolectric.buildActivity(StartupActivity.class, pause).setup().get();
        // Starts the activity StartupActivity asked for; setting up MainActivity is what sends the
        // pause.
        Robolectric.buildActivity(MainActivity.class, shadowOf(startup).getNextStartedActivity()).setup();
        host.deliver(null);
        assertEquals(VelsavioService.UploadStatus.PAUSED, recorder.status);
        // The queue is paused while uploading stays enabled, so pausing does not switch uploads
        // off.
        assertTrue(Velsavio.isUploadEnabled());
    }

    /**
     * Without a network the upload waits in a network task; when the network comes back the task
     * restarts the queue.
     */
    @Test
    public void retriesWhenTheNetworkComesBack() throws Exception {
        // -1 clears the active network.
        host.network(-1);
        capture(photo(new byte[20000]), null);
        host.deliver(null);
        ShadowLooper.idleMainLooper();
        // With no network the status stays IDLE with the item still queued, unlike the
        // NOT_ALLOWED_NETWORK state on mobile data.
        assertEquals(VelsavioService.UploadStatus.IDLE, recorder.status);
        assertEquals(1, recorder.queueSize);

        host.network(ConnectivityManager.TYPE_WIFI);
        ShadowLooper.idleMainLooper();
        assertEquals(1, host.deliver("io.velsavio.capture.extra.RESTART_UPLOAD_REQUEST"));
        host.await(() -> recorder.queueSize == 0 && recorder.status == VelsavioService.UploadStatus.IDLE);
    }

    /**
     * The copy of a gallery pick is refused when the project does not take its type: a bound
     * screen is told, otherwise a notification tells.
     */
    @Test
    public void refusesAMediaTypeTheProjectDoesNotTake() throws Exception {
        Uri photo = photo(new byte[1000]);
        startCopy(new FileCopyRequest(photo, PROJECT, "video"));
        host.await(() -> recorder.message != null);
        // While a screen is bound, the refusal arrives through the Recorder's reportFile.
        assertEquals(app.getString(R.string.velsavio_mediatype_error_project_level_photo), recorder.message);

        // Once unbound, the same refusal is posted as a notification; two seconds of looper time
        // let it appear.
        host.service.onUnbind(new Intent(app, VelsavioService.class));
        startCopy(new FileCopyRequest(photo, PROJECT, "video"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(app.getString(R.string.velsavio_mediatype_error_project_level_photo),
                shadowOf(shadowOf(manager).getAllNotifications().get(0)).getContentText());
    }

    /**
     * A pick named by a path, with no authority, gets no copy target: the copy fails with the copy
     * error, and the task ends without throwing (a throw would end the app).
     */
    @Test
    public void aPickWithoutAnAuthorityFailsToCopy() throws Exception {
        File file = new File(app.getCacheDir(), "pick.jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(new byte[1000]);
        }
        // A file: Uri has no authority, so this pick gets no copy target.
        startCopy(new FileCopyRequest(Uri.parse("file:" + file.getPath()), PROJECT, "both"));
        host.await(() -> recorder.message != null);
        assertEquals(app.getString(R.string.velsavio_filecopy_error), recorder.message);
        // Waits on the task the Recorder received from startCopy; the test passes only if this
        // returns rather than throwing.
        recorder.task.get();
    }

    /**
     * Puts the copy request under the same extra key its request type names, then delivers it at
     * once.
     */
    private void startCopy(FileCopyRequest request) {
        app.startService(new Intent(app, VelsavioService.class).putExtra("velsavioRequestType", "io.velsavio.capture.extra.COPY_REQUEST")
                .putExtra("io.velsavio.capture.extra.COPY_REQUEST", request));
        host.deliver(null);
    }

    private Uri photo(byte[] data) throws IOException {
        Uri photo = CameraController.insertMedia("content://%s.seenitprovider/photo", app);
        try (OutputStream out = app.getContentResolver().openOutputStream(photo)) {
            out.write(data);
        }
        return photo;
    }

    /**
     * Hands a capture to the SDK the way the camera's caller does with the camera's result.
     */
    private void capture(Uri media, String caption) {
        ShotListItem shot = new ShotListItem();
        shot.setShotId("street-1");
        shot.setTitle("Morning");
        Intent result = new Intent().setData(media).putExtra("io.velsavio.capture.extra.CAPTION", caption);
        // Fails the test if the SDK does not take this result as a capture.
        assertTrue(Velsavio.handleCameraCaptureResult(app, 1001, CameraController.CaptureMode.PICTURE, result, shot));
    }

    private static String md5(byte[] data) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : java.security.MessageDigest.getInstance("MD5").digest(data)) {
            // Formatter treats a negative byte as unsigned, so (byte) -1 becomes "ff" and every
            // byte yields two lowercase hex digits.
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private static byte[] get(String url) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = new URL(url).openStream()) {
            byte[] buffer = new byte[8192];
            for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
                out.write(buffer, 0, n);
            }
        }
        return out.toByteArray();
    }

    /**
     * A screen listening to the queue through the SDK.
     */
    private static final class Recorder implements ProgressReporter, FileCopyController {
        /**
         * Volatile because callbacks may come from background threads while await polls on the
         * test thread.
         */
        volatile VelsavioService.UploadStatus status;
        final List<VelsavioService.UploadStatus> statuses = new ArrayList<>();
        volatile int queueSize;
        volatile FileCopyTask task;
        volatile float progress;
        volatile String message;

        @Override
        public void registerObserver(int queueSize, VelsavioService.UploadStatus status) {
            // Keeps the latest size and status and appends the status to the history that the
            // upload test searches.
            this.queueSize = queueSize;
            this.status = status;
            statuses.add(status);
        }

        @Override
        public void reportProgress(long uploaded, long size, float progress) {
            this.progress = progress;
        }

        @Override
        public void reportFile(String message) {
            this.message = message;
        }

        @Override
        public void cancelCopy(int copies) {
        }

        @Override
        public void startCopy(int copies, VelsavioService.QueueState state, FileCopyTask task) {
            // Only a non-null task is kept, so a later call without one does not erase the task
            // the copy test waits on.
            if (task != null) {
                this.task = task;
            }
        }

        @Override
        public void enqueueCopy(FileCopyRequest request) {
        }

        @Override
        public void removeCopy(FileCopyRequest request) {
        }
    }
}
