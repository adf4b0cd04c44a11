package io.velsavio.capture.sdk.feature.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.support.v7.widget.RecyclerView;
import android.preference.PreferenceManager;

import com.gartezo.velsavio.AppStart;
import com.gartezo.velsavio.VelsavioApplication;

import io.velsavio.capture.sdk.R;
import io.velsavio.capture.sdk.data.api.VelsavioApiClient;
import io.velsavio.capture.sdk.data.api.json.project.ProjectDetails;
import io.velsavio.capture.sdk.feature.camera.view.CameraNavigationTabBarLayout;
import io.velsavio.capture.sdk.data.api.json.shotlist.ShotListItem;
import io.velsavio.capture.sdk.prefs.SharedPrefsStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowCamera;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class CameraCaptureActivityTest {
    private VelsavioApplication app;

    @Before
    public void setUp() {
        app = AppStart.start();
        SharedPrefsStore prefs = new SharedPrefsStore(PreferenceManager.getDefaultSharedPreferences(app));
        prefs.setUserId("demo-user");
        prefs.setProjectId("street-stories");
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(1, front);
    }

    @Test
    public void explore() throws Exception {
        ProjectDetails project = VelsavioApiClient.getProjectDetails("street-stories");
        ShotListItem shot = project.getShotlist().get(0);
        Intent intent = CameraCaptureActivity.newIntent(app, project, shot);
        ActivityController<CameraCaptureActivity> controller = Robolectric.buildActivity(CameraCaptureActivity.class, intent).setup();
        CameraCaptureActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(activity.cameraState);
        System.out.println("MODE " + activity.cameraState.facing + " " + activity.cameraState.flash + " " + activity.cameraState.mode);
        CameraNavigationTabBarLayout tabs = activity.findViewById(R.id.vertical_sliding_tab_layout);
        System.out.println("TABS " + tabs.getTabStrip().getChildCount());
        tabs.getTabStrip().getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        System.out.println("MODE " + activity.cameraState.facing + " " + activity.cameraState.flash + " " + activity.cameraState.mode);
        ViewGroup frame = activity.findViewById(R.id.camera_preview_frame_container);
        SurfaceView surface = (SurfaceView) frame.getChildAt(0);
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        java.lang.reflect.Field f = io.velsavio.capture.sdk.feature.camera.hardware.legacy.LegacyCameraController.class.getDeclaredField("camera");
        f.setAccessible(true);
        shadowOf((Camera) f.get(activity.getCameraHardware())).invokePreviewCallback(new byte[0]);
        activity.findViewById(R.id.btn_camera_action).performClick();
        for (int i = 0; i < 50 && activity.cameraState.imageUri == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("MODE " + activity.cameraState.facing + " " + activity.cameraState.flash + " " + activity.cameraState.mode + " " + activity.cameraState.imageUri);
        RecyclerView list = activity.findViewById(R.id.camera_post_preview_recycler_view);
        System.out.println("ITEMS " + list.getAdapter().getItemCount() + " children " + list.getChildCount());
        EditText caption = list.getChildAt(0).findViewById(R.id.velsavio_media_caption_text);
        caption.requestFocus();
        caption.setText("Sunrise on the corner");
        caption.clearFocus();
        System.out.println("CAPTION " + activity.cameraState.caption);
        activity.findViewById(R.id.btn_next).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1500));
        System.out.println("INTERSTITIAL " + activity.findViewById(R.id.velsavio_preview_interstitial_wrapper).getVisibility() + " " + ((android.widget.TextView) activity.findViewById(R.id.velsavio_interstitial_title_text)).getText());
        activity.findViewById(R.id.velsavio_interstitial_button).performClick();
        System.out.println("FINISH " + activity.isFinishing() + " " + shadowOf(activity).getResultCode() + " " + shadowOf(activity).getResultIntent());
        Intent result = shadowOf(activity).getResultIntent();
        if (result != null) System.out.println("EXTRAS " + result.getData() + " " + result.getExtras());
    }
}
