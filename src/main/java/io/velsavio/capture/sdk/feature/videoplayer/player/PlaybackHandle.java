/*
 * Member-less type; ExoPlayerController only checks whether its reference is null.
 */
package io.velsavio.capture.sdk.feature.videoplayer.player;

public interface PlaybackHandle {
}
