package io.velsavio.capture.sdk.feature.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.view.View;

import io.velsavio.capture.sdk.R;
import io.velsavio.capture.sdk.feature.videoplayer.view.VideoPlayerLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VelsavioVideoPlayerActivityTest {

    @Test
    public void playerWaitsAtTheGivenPositionAndGoesFullScreenInLandscape() {
        ActivityController<VelsavioVideoPlayerActivity> controller = Robolectric.buildActivity(
                VelsavioVideoPlayerActivity.class,
                VelsavioVideoPlayerActivity.createIntent(RuntimeEnvironment.getApplication(),
                        Uri.parse("https://media.example/clip.mp4"), "", 5000)).setup();
        VelsavioVideoPlayerActivity activity = controller.get();
        VideoPlayerLayout layout = activity.findViewById(R.id.video_player);
        assertEquals(5000, layout.playbackPosition);
        assertTrue(activity.getSupportActionBar().isShowing());

        layout.getFullscreenButtonWrapper().performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        assertSame(activity, controller.get());
        assertFalse(activity.getSupportActionBar().isShowing());
        assertTrue((activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0);

        RuntimeEnvironment.setQualifiers("+port");
        controller.configurationChange();
        assertTrue(activity.getSupportActionBar().isShowing());
        assertEquals(0, activity.getWindow().getDecorView().getSystemUiVisibility());
    }
}
