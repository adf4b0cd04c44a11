// Stand-in for ExoPlayer r1's ExoPlayer (the library is not served): only the members the SDK's
// player code (ExoPlayerController, VideoPlayerController) uses. Factory.newInstance returns the
// stand-in ExoPlayerImpl, which keeps the playback state but renders nothing.
package com.google.android.exoplayer;

public interface ExoPlayer {

  int STATE_IDLE = 1;
  int STATE_PREPARING = 2;
  int STATE_BUFFERING = 3;
  int STATE_READY = 4;
  int STATE_ENDED = 5;

  int TRACK_DISABLED = -1;

  long UNKNOWN_TIME = -1;

  final class Factory {

    private Factory() {}

    public static ExoPlayer newInstance(int rendererCount) {
      return new ExoPlayerImpl(rendererCount);
    }
  }

  interface Listener {

    void onPlayerStateChanged(boolean playWhenReady, int playbackState);

    void onPlayWhenReadyCommitted();

    void onPlayerError(ExoPlaybackException error);
  }

  interface ExoPlayerComponent {

    void handleMessage(int messageType, Object message) throws ExoPlaybackException;
  }

  void addListener(Listener listener);

  int getPlaybackState();

  void prepare(TrackRenderer... renderers);

  void setSelectedTrack(int rendererIndex, int trackIndex);

  void setPlayWhenReady(boolean playWhenReady);

  boolean getPlayWhenReady();

  void seekTo(long positionMs);

  void release();

  void sendMessage(ExoPlayerComponent target, int messageType, Object message);

  long getDuration();

  long getCurrentPosition();

  int getBufferedPercentage();
}
