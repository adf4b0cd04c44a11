package io.velsavio.capture.sdk.feature.videoplayer.exo;

import android.os.Handler;
import android.view.Surface;

import com.google.android.exoplayer.ExoPlaybackException;
import com.google.android.exoplayer.MediaCodecTrackRenderer;
import com.google.android.exoplayer.a.d;
import com.google.android.exoplayer.b.j;
import com.google.android.exoplayer.b_2;
import com.google.android.exoplayer.c.b;
import com.google.android.exoplayer.d.f;
import com.google.android.exoplayer.extractor.ExtractorSampleSource;
import com.google.android.exoplayer.g;
import com.google.android.exoplayer.l;
import com.google.android.exoplayer.n;
import com.google.android.exoplayer.t;
import com.google.android.exoplayer.upstream.c;
import com.google.android.exoplayer.util.o;

import io.velsavio.capture.sdk.feature.videoplayer.player.PlaybackHandle;
import io.velsavio.capture.sdk.feature.videoplayer.player.PlayerListener;
import io.velsavio.capture.sdk.feature.videoplayer.player.PlayerProvider;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Receives the player's callbacks through the implemented interfaces and relays errors and state
 * changes to every registered PlayerListener.
 */
public final class ExoPlayerController implements d, j.a_2, b.a_2<List<com.google.android.exoplayer.c.a.d>>, f,
        ExtractorSampleSource.a_2, g.c, l.a_2, n.a_2, c.a_2 {

    public final PlayerProvider provider;
    public final Handler handler;
    /**
     * Copy-on-write lets listeners be added or removed while a callback loop is iterating, without
     * ConcurrentModificationException.
     */
    public final CopyOnWriteArrayList<PlayerListener> listeners;

    public final g player;
    public final o playerControl;

    /**
     * The primary {@link t} for video.
     */
    public t primaryRenderer;

    /**
     * The {@link Surface} onto which video will be rendered. May be null.
     */
    public Surface surface;

    private int lastState;
    private boolean lastPlayWhenReady;
    private PlaybackHandle playbackHandle;
    private c bandwidthMeter;
    /**
     * The format of video being rendered. May be null.
     */
    public com.google.android.exoplayer.a.f videoFormat;

    /**
     * The current state of playback.
     */
    public int playbackState;

    private b_2 codecCounters;

    public ExoPlayerController(PlayerProvider provider) {
        this.provider = provider;
        player = g.b.a();
        player.a(this);
        playerControl = new o(player);
        handler = new Handler();
        listeners = new CopyOnWriteArrayList<PlayerListener>();

        // Both start at 1, so the first updateState notifies only if the state differs from 1 or
        // playWhenReady is true.
        lastState = 1;
        playbackState = 1;
        player.b();
    }

    public final void addListener(PlayerListener listener) {
        listeners.add(listener);
    }

    public final void removeListener(PlayerListener listener) {
        listeners.remove(listener);
    }

    public void prepare(t[] renderers, c bandwidthMeter) {
        // Expects at least four slots. Null entries are replaced before use, and a shorter array
        // throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < 4; i++) {
            if (renderers[i] == null) {
                // Convert a null renderer to a dummy renderer.
                renderers[i] = new com.google.android.exoplayer.f();
            }
        }
        // Complete preparation.
        this.primaryRenderer = renderers[0];
        // Counters come from slot 0 if it is a MediaCodecTrackRenderer, otherwise from slot 1,
        // otherwise null.
        this.codecCounters = primaryRenderer instanceof MediaCodecTrackRenderer
                ? ((MediaCodecTrackRenderer) primaryRenderer).a
                : renderers[1] instanceof MediaCodecTrackRenderer
                ? ((MediaCodecTrackRenderer) renderers[1]).a
                : null;
        this.bandwidthMeter = bandwidthMeter;
        // Runs after primaryRenderer is set, so a surface assigned before prepare still reaches
        // the renderer.
        updateSurface();
        player.a(renderers);
        // Marks preparation as under way; from now on updateState reports an idle state of 1 as 2.
        playbackState = 3;
    }

    public void seekTo(long positionMs) {
        player.a(positionMs);
    }

    public long getCurrentPosition() {
        return player.f();
    }

    public long getDuration() {
        return player.g();
    }

    @Override
    public void a() {
        updateState();
    }

    @Override
    public void a(ExoPlaybackException e) {
        // Back to 1, so updateState no longer reports an idle player as 2 after a failure.
        playbackState = 1;
        for (Object listener1 : listeners) {
            PlayerListener listener = (PlayerListener) listener1;
            listener.onError2(e);
        }
    }

    @Override
    public void b() {
        for (Object listener1 : listeners) {
        }
    }

    @Override
    public void a(int trackIndex, com.google.android.exoplayer.a.f format) {
        if (playbackHandle != null && trackIndex == 0) {
            this.videoFormat = format;
        }
    }

    public void updateState() {
        boolean playWhenReady = player.c();
        int state;
        // A playbackState of 2 overrides whatever the player itself reports.
        if (playbackState == 2) {
            state = 2;
        } else {
            state = player.a();

            // While still preparing, an idle player is reported as state 2
            if (playbackState == 3 && state == 1) {
                state = 2;
            }
        }

        // Listeners fire only on a change, so repeated identical states produce a single callback.
        if (lastPlayWhenReady != playWhenReady || lastState != state) {
            for (PlayerListener listener : listeners) {
                listener.onStateChanged2(playWhenReady, state);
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
        player.a(primaryRenderer, surface);
    }
}
