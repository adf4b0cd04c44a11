package io.velsavio.capture.sdk.feature.videoplayer.controller;

import android.content.Context;
import android.net.Uri;
import android.view.Surface;

import io.velsavio.capture.sdk.feature.videoplayer.exo.ExoPlayerController;
import io.velsavio.capture.sdk.feature.videoplayer.exo.ExtractorPlayerProvider;
import io.velsavio.capture.sdk.feature.videoplayer.player.ControllablePlayer;
import io.velsavio.capture.sdk.feature.videoplayer.player.PlayerListener;

/**
 * One player shared by the video layouts of a list or a screen. A prepare call hands playback to
 * the calling layout; the layout that had it before is told where it stopped through
 * onPlaybackReleased.
 */
public final class VideoPlayerController implements ControllablePlayer {

    private final Context context;
    private Uri uri;
    private PlayerListener listener;
    private ExoPlayerController player;

    public VideoPlayerController(Context context) {
        this(context, null);
    }

    public VideoPlayerController(Context context, Uri uri) {
        this.context = context.getApplicationContext();
        this.uri = uri;
    }

    /**
     * The layout that already has this clip resumes it on its current surface; any other request
     * releases the current playback and prepares a new player. The type (HLS or other) is not told
     * apart: every clip is read through an extractor.
     */
    @Override
    public void prepare(Surface surface, Uri uri, int type, PlayerListener playerListener, long playbackPosition) {
        if (player != null && playerListener == listener && uri.equals(this.uri)) {
            player.surface = surface;
            player.updateSurface();
        } else {
            stop();
            this.uri = uri;
            listener = playerListener;
            player = new ExoPlayerController(new ExtractorPlayerProvider(context, uri));
            player.addListener(playerListener);
            player.surface = surface;
            player.provider.attachPlayer(player);
        }
        player.seekTo(playbackPosition);
        player.playerControl.start();
    }

    @Override
    public boolean isPlaying() {
        return player != null && player.playerControl.isPlaying();
    }

    /**
     * Releases the current playback; its layout gets the position it stopped at.
     */
    @Override
    public void stop() {
        if (player != null) {
            long position = player.getCurrentPosition();
            player.provider.detachPlayer();
            player.player.release();
            player = null;
            listener.onPlaybackReleased(position);
            listener = null;
        }
    }

    @Override
    public void seekTo(int pendingSeekPosition) {
        if (player != null) {
            player.seekTo(pendingSeekPosition);
        }
    }

    /**
     * Pauses playback and returns the position to resume from.
     */
    @Override
    public long getPlaybackPosition() {
        if (player == null) {
            return 0;
        }
        player.playerControl.pause();
        return player.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        return player != null ? player.getDuration() : 0;
    }

    @Override
    public long getCurrentPosition() {
        return player != null ? player.getCurrentPosition() : 0;
    }

    @Override
    public int getBufferedPercentage() {
        return player != null ? player.playerControl.getBufferPercentage() : 0;
    }

    /**
     * Frees the player when its screen goes away.
     */
    public void release() {
        stop();
    }
}
