// Stand-in for ExoPlayer r1's util.PlayerControl (the library is not served): the
// MediaPlayerControl-style calls the SDK's player makes, passed to the ExoPlayer.
package com.google.android.exoplayer.util;

import com.google.android.exoplayer.ExoPlayer;

public class PlayerControl {

  private final ExoPlayer exoPlayer;

  public PlayerControl(ExoPlayer exoPlayer) {
    this.exoPlayer = exoPlayer;
  }

  public void start() {
    exoPlayer.setPlayWhenReady(true);
  }

  public void pause() {
    exoPlayer.setPlayWhenReady(false);
  }

  public boolean isPlaying() {
    return exoPlayer.getPlayWhenReady();
  }

  public int getBufferPercentage() {
    return exoPlayer.getBufferedPercentage();
  }
}
