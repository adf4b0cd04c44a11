/*
 * Declares the playback operations VideoPlayerLayout drives: prepare on a surface with a listener
 * and start position, stop, seek, and read position, duration and buffered percentage.
 */
package io.velsavio.capture.sdk.feature.videoplayer.player;

import android.net.Uri;
import android.view.Surface;

public interface ControllablePlayer {

    void prepare(Surface surface, Uri uri, int type, PlayerListener playerListener, long playbackPosition);

    boolean isPlaying();

    void stop();

    void seekTo(int pendingSeekPosition);

    long getPlaybackPosition();

    long getDuration();

    long getCurrentPosition();

    int getBufferedPercentage();
}
