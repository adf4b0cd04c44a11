/*
 * Wraps an ExoPlayer with four renderer slots, registers itself as that player's listener, and
 * turns player events into PlayerListener callbacks. Callers add listeners and then call prepare
 * with a renderer array. prepare fills empty slots with dummy renderers, takes slot 0 as the video
 * renderer, picks codec counters, pushes the current surface and hands the renderers to the
 * player. updateState combines the controller's own playbackState with the player's reported state
 * and notifies listeners only when the state or playWhenReady differs from the last notification.
 * Player errors reset playbackState to 1 and are forwarded to every listener.
 */
package io.velsavio.capture.sdk.feature.videoplayer.exo;

import android.os.Handler;
import android.view.Surface;

import com.google.android.exoplayer.ExoPlaybackException;
import com.google.android.exoplayer.MediaCodecTrackRenderer;
import com.google.android.exoplayer.chunk.ChunkSampleSource;
import com.google.android.exoplayer.dash.DashChunkSource;
import com.google.android.exoplayer.CodecCounters;
import com.google.android.exoplayer.metadata.MetadataTrackRenderer;
import com.google.android.exoplayer.text.TextRenderer;
import com.google.android.exoplayer.extractor.ExtractorSampleSource;
import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.MediaCodecAudioTrackRenderer;
import com.google.android.exoplayer.MediaCodecVideoTrackRenderer;
import com.google.android.exoplayer.TrackRenderer;
import com.google.android.exoplayer.upstream.BandwidthMeter;
import com.google.android.exoplayer.util.PlayerControl;

import io.velsavio.capture.sdk.feature.videoplayer.player.PlaybackHandle;
import io.velsavio.capture.sdk.feature.videoplayer.player.PlayerListener;
import io.velsavio.capture.sdk.feature.videoplayer.player.PlayerProvider;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ExoPlayerController implements ChunkSampleSource.EventListener, DashChunkSource.EventListener, MetadataTrackRenderer.MetadataRenderer<List<com.google.android.exoplayer.metadata.id3.Id3Frame>>, TextRenderer,
        ExtractorSampleSource.EventListener, ExoPlayer.Listener, MediaCodecAudioTrackRenderer.EventListener, MediaCodecVideoTrackRenderer.EventListener, BandwidthMeter.EventListener {

    public final PlayerProvider provider;
    public final Handler handler;
    /**
     * Copy-on-write, so each loop over the listeners works on a snapshot and a listener may add or
     * remove listeners from inside a callback.
     */
    public final CopyOnWriteArrayList<PlayerListener> listeners;

    public final ExoPlayer player;
    public final PlayerControl playerControl;

    /**
     * The primary {@link t} for video.
     */
    public TrackRenderer primaryRenderer;

    /**
     * The {@link Surface} onto which video will be rendered. May be null.
     */
    public Surface surface;

    /**
     * lastState and lastPlayWhenReady hold the values last sent to listeners; updateState compares
     * against them to suppress repeated notifications.
     */
    private int lastState;
    private boolean lastPlayWhenReady;
    private PlaybackHandle playbackHandle;
    private BandwidthMeter bandwidthMeter;
    /**
     * The format of video being rendered. May be null.
     */
    public com.google.android.exoplayer.chunk.Format videoFormat;

    /**
     * The current state of playback.
     */
    public int playbackState;

    /**
     * Set by prepare from slot 0, else slot 1, else left null.
     */
    private CodecCounters codecCounters;

    public ExoPlayerController(PlayerProvider provider) {
        this.provider = provider;
        // Four renderer slots; prepare walks exactly indices 0 to 3, so the array passed to it
        // needs at least four entries.
        player = ExoPlayer.Factory.newInstance(4);
        player.addListener(this);
        playerControl = new PlayerControl(player);
        handler = new Handler();
        listeners = new CopyOnWriteArrayList<PlayerListener>();

        // Starting at 1 with lastPlayWhenReady false means the first updateState notifies only if
        // the player reports something other than state 1 or playWhenReady true.
        lastState = 1;
        playbackState = 1;
        // Slot 2 starts with no selected track, so whatever renderer prepare puts there stays
        // disabled.
        player.setSelectedTrack(2, ExoPlayer.TRACK_DISABLED);
    }

    public final void addListener(PlayerListener listener) {
        listeners.add(listener);
    }

    public final void removeListener(PlayerListener listener) {
        listeners.remove(listener);
    }

    /**
     * Null slots are replaced inside the caller's array, so the caller sees the dummy renderers
     * afterwards; an array shorter than four throws ArrayIndexOutOfBoundsException.
     */
    public void prepare(TrackRenderer[] renderers, BandwidthMeter bandwidthMeter) {
        for (int i = 0; i < 4; i++) {
            if (renderers[i] == null) {
                // Convert a null renderer to a dummy renderer.
                renderers[i] = new com.google.android.exoplayer.DummyTrackRenderer();
            }
        }
        // Complete preparation.
        this.primaryRenderer = renderers[0];
        // Counters come from slot 0 if it is a MediaCodecTrackRenderer, otherwise from slot 1 if
        // that one is, otherwise null.
        this.codecCounters = primaryRenderer instanceof MediaCodecTrackRenderer
                ? ((MediaCodecTrackRenderer) primaryRenderer).codecCounters
                : renderers[1] instanceof MediaCodecTrackRenderer
                ? ((MediaCodecTrackRenderer) renderers[1]).codecCounters
                : null;
        this.bandwidthMeter = bandwidthMeter;
        // Must follow the assignment of primaryRenderer, because updateSurface returns without
        // sending anything while that field is null.
        updateSurface();
        player.prepare(renderers);
        // Value 3 marks preparing; while it holds, updateState reports an idle player (state 1) as
        // state 2.
        playbackState = 3;
    }

    public void seekTo(long positionMs) {
        player.seekTo(positionMs);
    }

    public long getCurrentPosition() {
        return player.getCurrentPosition();
    }

    public long getDuration() {
        return player.getDuration();
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // The arguments are ignored; updateState reads playWhenReady and the state back from the
        // player.
        updateState();
    }

    @Override
    public void onPlayerError(ExoPlaybackException e) {
        // Leaving 3 here ends the preparing remap, so a later idle player is reported as state 1.
        playbackState = 1;
        for (Object listener1 : listeners) {
            PlayerListener listener = (PlayerListener) listener1;
            listener.onError(e);
        }
    }

    @Override
    public void onPlayWhenReadyCommitted() {
        for (Object listener1 : listeners) {
        }
    }

    @Override
    public void onDownstreamFormatChanged(int trackIndex, com.google.android.exoplayer.chunk.Format format, int trigger, long mediaTimeMs) {
        // Only the format of track 0 is kept, and only while playbackHandle is non-null.
        if (playbackHandle != null && trackIndex == 0) {
            this.videoFormat = format;
        }
    }

    public void updateState() {
        boolean playWhenReady = player.getPlayWhenReady();
        int state;
        // A playbackState of 2 overrides whatever the player reports.
        if (playbackState == 2) {
            state = 2;
        } else {
            state = player.getPlaybackState();

            // While still preparing, an idle player is reported as state 2
            if (playbackState == 3 && state == 1) {
                state = 2;
            }
        }

        // Example: after construction lastState is 1 and lastPlayWhenReady false; if the player
        // then reports state 4 with playWhenReady true, every listener gets (true, 4) and both
        // fields are updated, so a second identical report is dropped.
        if (lastPlayWhenReady != playWhenReady || lastState != state) {
            for (PlayerListener listener : listeners) {
                listener.onStateChanged(playWhenReady, state);
            }
            lastPlayWhenReady = playWhenReady;
            lastState = state;
        }
    }

    public void updateSurface() {
        if (primaryRenderer == null) {
            // Renderers not yet prepared.
            return;
        }
        // The surface may be null, and it is sent as is to the primary renderer.
        player.sendMessage(primaryRenderer, MediaCodecVideoTrackRenderer.MSG_SET_SURFACE, surface);
    }
}
