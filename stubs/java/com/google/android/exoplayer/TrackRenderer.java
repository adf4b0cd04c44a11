// Stand-in for ExoPlayer r1's TrackRenderer (the library is not served): a renderer that tells the
// player the duration of its media and takes the player's messages.
package com.google.android.exoplayer;

public abstract class TrackRenderer implements ExoPlayer.ExoPlayerComponent {

  public static final long UNKNOWN_TIME_US = -1;

  /**
   * Duration of the media in microseconds, or UNKNOWN_TIME_US.
   */
  protected long getDurationUs() {
    return UNKNOWN_TIME_US;
  }

  @Override
  public void handleMessage(int messageType, Object message) throws ExoPlaybackException {
    // Renderers take no messages unless they say otherwise.
  }
}
