/*
 * Checks that the video layout, wired to a player controller, starts at a preset position and
 * keeps its position while paused. It then checks that the layout resumes from there and, at the
 * end of the clip, resets the position to zero and shows the thumbnail. The metadata shadow gives
 * the clip a duration of 10000 ms, and a surface texture is set by hand so playback can begin.
 * Time passes only as the main looper is advanced.
 */
package io.velsavio.capture.sdk.feature.videoplayer.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.SurfaceTexture;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import io.velsavio.capture.sdk.feature.videoplayer.controller.VideoPlayerController;

import java.time.Duration;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VideoPlayerLayoutTest {

    /**
     * This URL is never fetched; it only serves as the key under which the metadata shadow
     * registers the clip's duration.
     */
    private static final String CLIP = "https://media.example/clip.mp4";

    @Test
    public void pausedClipResumesWhereItStoppedAndEndsOnTheThumbnail() {
        // The shadow answers only for a data source that matches this URL and this empty header
        // map, which is how the player's retriever will ask.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(CLIP, new HashMap<String, String>()),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "10000");
        Application context = RuntimeEnvironment.getApplication();
        VideoPlayerLayout layout = new VideoPlayerLayout(context);
        VideoPlayerController player = new VideoPlayerController(context);
        layout.setControllablePlayer(player);
        ((TextureView) ((ViewGroup) layout.getChildAt(0)).getChildAt(0)).setSurfaceTexture(new SurfaceTexture(0));

        // Presetting the position before the first start makes playback begin 4000 ms into the
        // 10000 ms clip.
        layout.playbackPosition = 4000;
        layout.startPlayback(Uri.parse(CLIP));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(layout.playWhenReady);

        layout.pausePlayback();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(layout.playWhenReady);
        // Captures the position at pause time; a further second of looper time must leave the
        // reported time unchanged.
        long paused = layout.playbackPosition;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(paused, layout.getCurrentPlaybackTime());

        layout.startPlayback(Uri.parse(CLIP));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(layout.playWhenReady);
        // Advances exactly the remaining time: if paused were 6000, this idles 4000 ms to reach
        // the 10000 ms end, after which the position is reset to 0 and the thumbnail shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10000 - paused));
        assertFalse(player.isPlaying());
        assertEquals(0, layout.playbackPosition);
        assertEquals(View.VISIBLE, layout.getThumbnail().getVisibility());
    }
}
