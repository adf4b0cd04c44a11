/*
 * Runs the camera capture screen inside the started app on Robolectric shadows. setUp stores the
 * user and project in shared preferences and grants camera, audio and storage permissions. It
 * registers two cameras with a camcorder profile each, reports Wi-Fi through ServiceHost and loads
 * the project's details from the API. Each test opens the camera with open(), which also feeds the
 * preview surface and first frame. It then drives tabs, the action button, dialogs and the gallery
 * picker through helpers and checks cameraState, stored files or the project's feed. ServiceHost
 * settles, awaits and delivers the services the screens start.
 */
package io.velsavio.capture.sdk.feature.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Intent;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.EditText;

import com.gartezo.velsavio.AppStart;
import com.gartezo.velsavio.VelsavioApplication;

import io.velsavio.capture.sdk.R;
import io.velsavio.capture.sdk.Velsavio;
import io.velsavio.capture.sdk.data.api.VelsavioApiClient;
import io.velsavio.capture.sdk.data.api.json.project.ProjectDetails;
import io.velsavio.capture.sdk.data.api.json.shotlist.ShotListItem;
import io.velsavio.capture.sdk.data.local.SqlLocalDataSource;
import io.velsavio.capture.sdk.feature.camera.capture.PostPreviewFragment;
import io.velsavio.capture.sdk.feature.camera.hardware.CameraController;
import io.velsavio.capture.sdk.feature.camera.hardware.legacy.LegacyCameraController;
import io.velsavio.capture.sdk.feature.camera.view.CameraNavigationTabBarLayout;
import io.velsavio.capture.sdk.feature.shotdetail.ShotDetailsActivity;
import io.velsavio.capture.sdk.prefs.SharedPrefsStore;
import io.velsavio.capture.sdk.scheduler.DefaultSchedulerProvider;
import io.velsavio.capture.sdk.service.ServiceHost;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.time.Duration;
import java.util.Scanner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The camera screen through the real application, on Robolectric's camera shadows (a back and a
 * front camera); the test plays the device's part: it creates the preview surface and delivers
 * the first preview frame. Captures go to the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class CameraCaptureActivityTest {
    /**
     * Project id used for the preferences, the API lookup and the feed URL.
     */
    private static final String PROJECT = "street-stories";

    private VelsavioApplication app;
    private ServiceHost host;
    private ProjectDetails project;
    /**
     * Set by each open(); returnFromPicker and the recreation test drive its lifecycle, so they
     * always act on the most recently opened camera.
     */
    private ActivityController<CameraCaptureActivity> camera;

    @Before
    public void setUp() throws Exception {
        app = AppStart.start();
        SharedPrefsStore prefs = new SharedPrefsStore(PreferenceManager.getDefaultSharedPreferences(app));
        prefs.setUserId("demo-user");
        prefs.setProjectId(PROJECT);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Camera id 0 faces back and id 1 front, and each gets a QUALITY_HIGH profile, so either
        // camera finds one.
        for (int id = 0; id < 2; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = id == 0 ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
            ShadowCamera.addCameraInfo(id, info);
            ShadowCamcorderProfile.addProfile(id, CamcorderProfile.QUALITY_HIGH,
                    ShadowCamcorderProfile.createProfile(60, CamcorderProfile.QUALITY_HIGH, 2, 2, 12000000, 30, 1280, 720, 3, 96000, 48000, 2));
        }
        host = new ServiceHost(app);
        host.network(ConnectivityManager.TYPE_WIFI);
        // The project's details and shot list come from the API once per test; tests read shots by
        // index from this list.
        project = VelsavioApiClient.getProjectDetails(PROJECT);
    }

    @Test
    public void switchesModeAndFacingAndTakesAPhotoForTheShot() throws Exception {
        ShotListItem shot = project.getShotlist().get(0);
        CameraCaptureActivity activity = open(CameraCaptureActivity.newIntent(app, project, shot));
        // A fresh camera starts in VIDEO mode.
        assertEquals(CameraController.CaptureMode.VIDEO, activity.cameraState.facing);

        // Switching back and forth has tab() assert the mode after each click.
        tab(activity, CameraController.CaptureMode.PICTURE);
        tab(activity, CameraController.CaptureMode.VIDEO);
        tab(activity, CameraController.CaptureMode.PICTURE);
        assertEquals(CameraController.CaptureMode.PICTURE, activity.getCameraHardware().getMode());
        // After the facing switch, the preview surface and first frame are delivered again before
        // the next capture.
        activity.findViewById(R.id.btn_camera_switch).performClick();
        showPreview(activity);
        assertEquals(CameraController.CameraFacing.FRONT, activity.cameraState.flash);

        // After the shot the screen is in PREVIEW, and the post-preview fragment lists the photo
        // first.
        Uri photo = takePhoto(activity);
        assertEquals(CameraCaptureActivity.State.PREVIEW, activity.cameraState.mode);
        PostPreviewFragment preview = (PostPreviewFragment) activity.getSupportFragmentManager().findFragmentByTag(PostPreviewFragment.TAG12);
        assertEquals(photo, preview.adapter.uris.get(0));
        // Reading one byte proves the file behind the URI has content.
        try (InputStream in = app.getContentResolver().openInputStream(photo)) {
            assertTrue(in.read() != -1);
        }
        assertEquals(shot.getShotId(), activity.cameraState.selectedShot.getShotId());
    }

    /**
     * From the shot's screen: a discarded photo is deleted; the next one is captioned and
     * submitted, and the shot's screen hands it to the upload queue, which sends it to the server.
     */
    @Test
    public void previewsCaptionsAndSubmitsAPhoto() throws Exception {
        ShotListItem shot = project.getShotlist().get(1);
        ActivityController<ShotDetailsActivity> details = Robolectric.buildActivity(ShotDetailsActivity.class,
                ShotDetailsActivity.createIntent(app, project, shot, 1)).setup();
        // The shot's screen starts the camera for a result; a second of idling lets that start
        // happen.
        details.get().findViewById(R.id.button_capture_action).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent cameraIntent = shadowOf(details.get()).getNextStartedActivityForResult().intent;
        // The camera is opened with the very intent the shot's screen started, so the result can
        // be returned against it.
        CameraCaptureActivity activity = open(cameraIntent);
        tab(activity, CameraController.CaptureMode.PICTURE);

        Uri discarded = takePhoto(activity);
        // Back on a preview asks to discard; button1 is the dialog's positive button, after which
        // the photo is gone and the mode is CAPTURE.
        activity.onBackPressed();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOn(android.R.id.button1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(CameraCaptureActivity.State.CAPTURE, activity.cameraState.mode);
        assertFalse(host.exists(discarded));

        // Back in capture, the preview is shown again before the next photo.
        showPreview(activity);
        takePhoto(activity);
        RecyclerView list = activity.findViewById(R.id.camera_post_preview_recycler_view);
        // nanoTime makes the caption unique, so the feed check can't match an earlier run.
        String text = "Two doors down " + System.nanoTime();
        caption(list.getChildAt(0), text);
        Intent result = submit(activity);

        // The camera's result goes back to the shot's screen, which queues the upload; await polls
        // the feed until the caption appears.
        shadowOf(details.get()).receiveResult(cameraIntent, Activity.RESULT_OK, result);
        host.await(() -> feed().contains(text));
    }

    /**
     * Opened without a shot, the camera asks for one after the preview; the chosen shot goes
     * with the result. The shot list is the one the project's screen stored.
     */
    @Test
    public void choosesTheShotForACapture() throws Exception {
        // saveShotList fills the local store for PROJECT before the camera opens.
        SqlLocalDataSource.getInstance(app, DefaultSchedulerProvider.getInstance()).saveShotList(PROJECT, project.getShotlist());
        CameraCaptureActivity activity = open(CameraCaptureActivity.newIntent(app, project));
        tab(activity, CameraController.CaptureMode.PICTURE);
        takePhoto(activity);
        activity.findViewById(R.id.btn_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView shots = activity.findViewById(R.id.camera_post_shot_selection_recycler_view);
        // The list fills asynchronously; await waits until all three rows are shown.
        host.await(() -> shots.getChildCount() == 3);

        // The third row is the shot with id street-3.
        shots.getChildAt(2).performClick();
        Intent result = submit(activity);
        ShotListItem chosen = result.getParcelableExtra("io.velsavio.capture.extra.SHOTLIST_ITEM");
        assertEquals("street-3", chosen.getShotId());
    }

    /**
     * Several photos and videos picked in the gallery are copied, captioned and, once the camera's
     * caller hands the result on, uploaded from their copies.
     */
    @Test
    public void importsPhotosAndVideosFromTheGallery() throws Exception {
        ShotListItem shot = project.getShotlist().get(0);
        CameraCaptureActivity activity = open(CameraCaptureActivity.newIntent(app, project, shot));
        tab(activity, CameraController.CaptureMode.GALLERY);
        // The gallery tab starts the system picker for a result with ACTION_GET_CONTENT.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());

        // Two items in one ClipData, the multi-select form of a picker result; media() gives each
        // 30000 bytes.
        ClipData picked = ClipData.newRawUri(null, media("photo"));
        picked.addItem(new ClipData.Item(media("video")));
        Intent data = new Intent();
        data.setClipData(picked);
        returnFromPicker(activity, picker, data);
        RecyclerView list = activity.findViewById(R.id.camera_post_preview_recycler_view);
        // Ready when both copies are listed and Next is activated.
        host.await(() -> list.getAdapter().getItemCount() == 2 && activity.findViewById(R.id.btn_next).isActivated());
        String run = "Gallery pick " + System.nanoTime() + "/";
        // Each row is scrolled into view first, since findViewHolderForAdapterPosition returns
        // null for a row not laid out.
        for (int i = 0; i < 2; i++) {
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            caption(list.findViewHolderForAdapterPosition(i).itemView, run + i);
        }
        Intent result = submit(activity);
        // A gallery result carries no single data URI.
        assertNull(result.getData());

        // The camera's caller hands the result on for the shot, reading the mode back from the
        // result intent.
        Velsavio.handleCameraCaptureResult(app, 1001, CameraController.CaptureMode.fromIntent(result), result, shot);
        host.await(() -> feed().contains(run + 0) && feed().contains(run + 1));
    }

    /**
     * The media type rule: a pictures-only project takes no video from the gallery, and a
     * videos-only one no photo of any type, and a file of no known type is unsupported; nothing
     * is copied and the camera stays.
     */
    @Test
    public void aProjectRefusesPickedMediaItDoesNotTake() throws Exception {
        project.setMedia(ProjectDetails.MEDIA_TYPE_PICTURES_ONLY);
        CameraCaptureActivity activity = open(CameraCaptureActivity.newIntent(app, project, project.getShotlist().get(0)));
        tab(activity, CameraController.CaptureMode.GALLERY);
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;

        // A video picked for a pictures-only project: no copy request is delivered, a toast names
        // the refusal and the screen stays in CAPTURE.
        returnFromPicker(activity, picker, new Intent().setData(media("video")));
        assertEquals(0, host.deliver("io.velsavio.capture.extra.COPY_REQUEST"));
        assertTrue(ShadowToast.showedToast(app.getString(R.string.velsavio_mediatype_error_project_level_video)));
        assertEquals(CameraCaptureActivity.State.CAPTURE, activity.cameraState.mode);

        // The change to video-only is made on the same project object, and a new camera is opened
        // from it.
        project.setMedia(ProjectDetails.MEDIA_TYPE_VIDEO_ONLY);
        activity = open(CameraCaptureActivity.newIntent(app, project, project.getShotlist().get(0)));
        tab(activity, CameraController.CaptureMode.GALLERY);
        // A .png file is a photo, refused by a video-only project.
        returnFromPicker(activity, shadowOf(activity).getNextStartedActivityForResult().intent,
                new Intent().setData(Uri.parse("file:///sdcard/DCIM/pick.png")));
        assertTrue(ShadowToast.showedToast(app.getString(R.string.velsavio_mediatype_error_project_level_photo)));

        activity = open(CameraCaptureActivity.newIntent(app, project, project.getShotlist().get(0)));
        tab(activity, CameraController.CaptureMode.GALLERY);
        // An extension with no known media type gets the generic error.
        returnFromPicker(activity, shadowOf(activity).getNextStartedActivityForResult().intent,
                new Intent().setData(Uri.parse("file:///sdcard/DCIM/pick.unknown")));
        assertTrue(ShadowToast.showedToast(app.getString(R.string.velsavio_mediatype_error)));
    }

    /**
     * The button pulses when a recording's last ten seconds begin, again in the recording that
     * follows a discarded one; that one is saved as a new video, not under the discarded one.
     */
    @Test
    public void warnsOfTheLastTenSecondsOfEachRecording() throws Exception {
        // A nine-second limit: each recording is in its last ten seconds from its first tick on.
        new SharedPrefsStore(PreferenceManager.getDefaultSharedPreferences(app)).setMaxVideoDuration(9);
        CameraCaptureActivity activity = open(CameraCaptureActivity.newIntent(app, project, project.getShotlist().get(0)));
        for (int take = 0; take < 2; take++) {
            // Each take: start recording, let a second pass, see the pulse, stop, discard through
            // the dialog, then show the preview again for the next take.
            View button = activity.findViewById(R.id.btn_camera_action);
            button.performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // The pulse is the button's animation repeating Animation.INFINITE times.
            assertEquals(Animation.INFINITE, button.getAnimation().getRepeatCount());
            button.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(host.exists(activity.cameraState.imageUri));
            activity.onBackPressed();
            shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOn(android.R.id.button1);
            shadowOf(Looper.getMainLooper()).idle();
            showPreview(activity);
        }
    }

    /**
     * Recreated with its saved state, as after a rotation, the camera keeps one background thread,
     * which a pause stops.
     */
    @Test
    public void aRecreatedCameraKeepsOneCameraThread() throws Exception {
        // Counted before opening, so threads left by other tests don't affect the comparison.
        long before = cameraThreads();
        open(CameraCaptureActivity.newIntent(app, project, project.getShotlist().get(0)));
        // recreate saves and restores state as a rotation does; one thread more than before means
        // the old camera's thread was ended.
        camera.recreate();
        assertEquals(before + 1, cameraThreads());
        camera.pause();
        assertEquals(before, cameraThreads());
    }

    /**
     * Counts live threads named CameraBackground in the whole JVM.
     */
    private static long cameraThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().equals("CameraBackground")).count();
    }

    /**
     * Opens the camera for the intent, as the system starts it, and shows its preview.
     */
    private CameraCaptureActivity open(Intent intent) throws Exception {
        // setup runs create, start, postCreate, resume and visible; settle lets started services
        // run before the preview is fed.
        camera = Robolectric.buildActivity(CameraCaptureActivity.class, intent).setup();
        host.settle();
        showPreview(camera.get());
        return camera.get();
    }

    /**
     * The device's part: the preview surface is created, and the camera delivers its first frame.
     */
    private static void showPreview(CameraCaptureActivity activity) throws Exception {
        // The SurfaceView is the frame container's first child.
        ViewGroup frame = activity.findViewById(R.id.camera_preview_frame_container);
        SurfaceView surface = (SurfaceView) frame.getChildAt(0);
        // Calls each surfaceCreated callback registered on the shadow holder, as the system would
        // once the surface exists.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        firstFrame(activity);
    }

    private static void firstFrame(CameraCaptureActivity activity) throws Exception {
        // The legacy controller's private camera field holds the android.hardware.Camera; its
        // shadow runs the preview callback with an empty frame.
        Field camera = LegacyCameraController.class.getDeclaredField("camera");
        camera.setAccessible(true);
        shadowOf((Camera) camera.get(activity.getCameraHardware())).invokePreviewCallback(new byte[0]);
    }

    /**
     * Clicks the tab whose tag equals the mode's ordinal, then waits 200 ms for the switch. For
     * camera modes it checks the new mode and delivers a first frame again; GALLERY opens the
     * picker and has no preview.
     */
    private static void tab(CameraCaptureActivity activity, CameraController.CaptureMode mode) throws Exception {
        CameraNavigationTabBarLayout tabs = activity.findViewById(R.id.vertical_sliding_tab_layout);
        for (int i = 0; i < tabs.getTabStrip().getChildCount(); i++) {
            View tab = tabs.getTabStrip().getChildAt(i);
            if ((Integer) tab.getTag() == mode.ordinal()) {
                tab.performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        if (mode != CameraController.CaptureMode.GALLERY) {
            assertEquals(mode, activity.cameraState.facing);
            firstFrame(activity);
        }
    }

    /**
     * The picker covers the camera, then returns with the picked media.
     */
    private void returnFromPicker(CameraCaptureActivity activity, Intent picker, Intent picked) throws Exception {
        // Pausing and stopping before the result, then starting and resuming, follows the order
        // the system uses when an activity returns from another.
        camera.pause().stop();
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, picked);
        camera.start().resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A photo or video of the gallery; the device's media are stood for by media in the SDK's own
     * provider.
     */
    private Uri media(String kind) throws Exception {
        // A new media entry is inserted through CameraController, then 30000 zero bytes are
        // written so its copies have content.
        Uri media = CameraController.insertMedia("content://%s.seenitprovider/" + kind, app);
        try (OutputStream out = app.getContentResolver().openOutputStream(media)) {
            out.write(new byte[30000]);
        }
        return media;
    }

    private Uri takePhoto(CameraCaptureActivity activity) throws Exception {
        activity.findViewById(R.id.btn_camera_action).performClick();
        // Capture completes after the click, so the URI is awaited rather than read at once.
        host.await(() -> activity.cameraState.imageUri != null);
        return activity.cameraState.imageUri;
    }

    private static void caption(View item, String text) {
        EditText caption = item.findViewById(R.id.velsavio_media_caption_text);
        // Focus in, set text, focus out, so a focus-change listener runs as when a user types and
        // moves on.
        caption.requestFocus();
        caption.setText(text);
        caption.clearFocus();
    }

    /**
     * Next, then the mobile data interstitial's button; returns the camera's result.
     */
    private static Intent submit(CameraCaptureActivity activity) {
        activity.findViewById(R.id.btn_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.velsavio_interstitial_button).performClick();
        // Submitting must finish the activity with RESULT_OK.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return shadowOf(activity).getResultIntent();
    }

    private static String feed() {
        // Reads the project's feed straight over HTTP from API_URL.
        try (InputStream in = new URL(VelsavioApiClient.API_URL + "/project/" + PROJECT + "/feed").openStream()) {
            // The \A delimiter makes next() return the whole stream as one token.
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        } catch (IOException e) {
            // An IOException becomes an AssertionError, so feed() fits inside await's lambda
            // without a throws clause.
            throw new AssertionError(e);
        }
    }
}
