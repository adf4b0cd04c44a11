/*
 * Lets an ExoPlayerController be attached to, or detached from, the object supplying the player.
 */
package io.velsavio.capture.sdk.feature.videoplayer.player;

import io.velsavio.capture.sdk.feature.videoplayer.exo.ExoPlayerController;

public interface PlayerProvider {

        void detachPlayer();

        void attachPlayer(ExoPlayerController listener);
}
