/*
 * Callbacks from a player to its client: release with position, state changes and errors.
 */
package io.velsavio.capture.sdk.feature.videoplayer.player;

public interface PlayerListener {

    void onPlaybackReleased(long playbackPosition);

    void onStateChanged(boolean playWhenReady, int state);

    void onError(Exception e);
}
