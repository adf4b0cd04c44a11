package io.velsavio.capture.sdk.feature.videoplayer.exo;

import android.content.Context;
import android.media.MediaCodec;
import android.net.Uri;

import com.google.android.exoplayer.MediaCodecAudioTrackRenderer;
import com.google.android.exoplayer.MediaCodecSelector;
import com.google.android.exoplayer.MediaCodecVideoTrackRenderer;
import com.google.android.exoplayer.TrackRenderer;
import com.google.android.exoplayer.extractor.ExtractorSampleSource;
import com.google.android.exoplayer.upstream.DefaultAllocator;
import com.google.android.exoplayer.upstream.DefaultUriDataSource;

import io.velsavio.capture.sdk.feature.videoplayer.player.PlayerProvider;

/**
 * Builds the video and audio renderers for one clip, read through an extractor, and prepares the
 * attached player with them.
 */
public final class ExtractorPlayerProvider implements PlayerProvider {

    private static final int BUFFER_SEGMENT_SIZE = 64 * 1024;
    private static final int BUFFER_SEGMENT_COUNT = 256;

    private final Context context;
    private final Uri uri;

    public ExtractorPlayerProvider(Context context, Uri uri) {
        this.context = context;
        this.uri = uri;
    }

    @Override
    public void attachPlayer(ExoPlayerController player) {
        ExtractorSampleSource sampleSource = new ExtractorSampleSource(uri,
                new DefaultUriDataSource(context, context.getPackageName()),
                new DefaultAllocator(BUFFER_SEGMENT_SIZE), BUFFER_SEGMENT_SIZE * BUFFER_SEGMENT_COUNT);
        // Slot 0 is the video renderer and slot 1 the audio one; the player fills the others.
        TrackRenderer[] renderers = new TrackRenderer[4];
        renderers[0] = new MediaCodecVideoTrackRenderer(context, sampleSource, MediaCodecSelector.DEFAULT,
                MediaCodec.VIDEO_SCALING_MODE_SCALE_TO_FIT);
        renderers[1] = new MediaCodecAudioTrackRenderer(sampleSource, MediaCodecSelector.DEFAULT);
        player.prepare(renderers, null);
    }

    @Override
    public void detachPlayer() {
        // The renderers are built at once in attachPlayer, so there is no build to cancel.
    }
}
