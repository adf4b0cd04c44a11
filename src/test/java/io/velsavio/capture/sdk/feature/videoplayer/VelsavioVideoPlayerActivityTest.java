/*
 * Checks the video player activity under Robolectric. Started at 5000 ms, it plays from there, and
 * its controls hide again some time after a tap. The fullscreen button turns it landscape, and the
 * same activity keeps playing through the configuration change. A shadow gives every SurfaceView a
 * holder with a real Surface, so the player has something to render into.
 */
package io.velsavio.capture.sdk.feature.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.gartezo.velsavio.AppStart;

import io.velsavio.capture.sdk.R;
import io.velsavio.capture.sdk.feature.videoplayer.view.VideoPlayerLayout;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowSurfaceView;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(shadows = VelsavioVideoPlayerActivityTest.SurfaceViewWithSurface.class)
public class VelsavioVideoPlayerActivityTest {

    /**
     * Robolectric's SurfaceView holder has no surface; on a device the window gives it one.
     */
    @Implements(SurfaceView.class)
    public static class SurfaceViewWithSurface extends ShadowSurfaceView {
        /**
         * Built once per shadowed view, so repeated getHolder calls return the same holder and the
         * same Surface.
         */
        private final SurfaceHolder holder = new FakeSurfaceHolder() {
            private final Surface surface = new Surface(new SurfaceTexture(0));

            @Override
            public Surface getSurface() {
                return surface;
            }
        };

        @Implementation
        @Override
        protected SurfaceHolder getHolder() {
            return holder;
        }
    }

    @Test
    public void playsFromTheGivenPositionHidesItsControlsAndKeepsPlayingThroughRotation() {
        ActivityController<VelsavioVideoPlayerActivity> controller = Robolectric.buildActivity(
                VelsavioVideoPlayerActivity.class, VelsavioVideoPlayerActivity.createIntent(AppStart.start(),
                        Uri.parse("https://media.example/clip.mp4"), "", 5000)).setup();
        VelsavioVideoPlayerActivity activity = controller.get();
        VideoPlayerLayout layout = activity.findViewById(R.id.video_player);
        shadowOf(activity.getMainLooper()).idle();
        assertTrue(layout.playWhenReady);
        long started = layout.getCurrentPlaybackTime();
        // Under a second past the start, allowing for the idle before the check.
        assertTrue(started >= 5000 && started < 6000);

        View controls = (View) layout.getPreviewButton().getParent();
        // Tapping the wrapper shows the controls; three seconds of looper time later they are
        // hidden again.
        layout.getPreviewControlsWrapper().performClick();
        assertEquals(View.VISIBLE, controls.getVisibility());
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.INVISIBLE, controls.getVisibility());

        layout.getFullscreenButtonWrapper().performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        // Robolectric does not rotate by itself, so landscape qualifiers are set and a
        // configuration change applied; assertSame shows the activity was kept, not recreated.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        assertSame(activity, controller.get());
        assertFalse(activity.getSupportActionBar().isShowing());
        assertTrue((activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0);
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(layout.playWhenReady);
        // Three seconds of idle for the controls plus one here make 4000 ms, so playback kept
        // running through the rotation instead of restarting.
        assertTrue(layout.getCurrentPlaybackTime() >= started + 4000);
    }
}
