// Stand-in for ExoPlayer r1's ExoPlayerImpl (the library is not served). It renders nothing: it
// keeps the playback state (idle, preparing, ready, ended), playWhenReady, the duration the
// renderers report and a position that advances with the clock while playing, and tells its
// listeners of each change on the thread that created it, as the real player does.
package com.google.android.exoplayer;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.concurrent.CopyOnWriteArraySet;

final class ExoPlayerImpl implements ExoPlayer {

  private final Handler eventHandler;
  private final CopyOnWriteArraySet<Listener> listeners = new CopyOnWriteArraySet<>();

  private TrackRenderer[] renderers;
  private int playbackState = STATE_IDLE;
  private boolean playWhenReady;
  private long durationMs = UNKNOWN_TIME;
  // the position at positionTimeMs (SystemClock.elapsedRealtime)
  private long positionMs;
  private long positionTimeMs;

  private final Runnable prepareTask = this::onPrepared;
  private final Runnable endTask = () -> setState(STATE_ENDED);

  ExoPlayerImpl(int rendererCount) {
    Looper looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
    eventHandler = new Handler(looper);
  }

  @Override
  public void addListener(Listener listener) {
    listeners.add(listener);
  }

  @Override
  public int getPlaybackState() {
    return playbackState;
  }

  @Override
  public void prepare(TrackRenderer... renderers) {
    this.renderers = renderers;
    setState(STATE_PREPARING);
    eventHandler.post(prepareTask);
  }

  private void onPrepared() {
    for (TrackRenderer renderer : renderers) {
      long durationUs = renderer.getDurationUs();
      if (durationUs != TrackRenderer.UNKNOWN_TIME_US) {
        durationMs = Math.max(durationMs, durationUs / 1000);
      }
    }
    setState(STATE_READY);
  }

  @Override
  public void setSelectedTrack(int rendererIndex, int trackIndex) {
    // No track is played, so the selection changes nothing here.
  }

  @Override
  public void setPlayWhenReady(boolean playWhenReady) {
    if (this.playWhenReady != playWhenReady) {
      holdPosition();
      this.playWhenReady = playWhenReady;
      notifyStateChanged();
      eventHandler.post(() -> {
        for (Listener listener : listeners) {
          listener.onPlayWhenReadyCommitted();
        }
      });
    }
  }

  @Override
  public boolean getPlayWhenReady() {
    return playWhenReady;
  }

  /**
   * Seeking an ended clip makes it ready again.
   */
  @Override
  public void seekTo(long positionMs) {
    this.positionMs = Math.max(0, durationMs == UNKNOWN_TIME ? positionMs : Math.min(positionMs, durationMs));
    positionTimeMs = SystemClock.elapsedRealtime();
    if (playbackState == STATE_ENDED) {
      setState(STATE_READY);
    } else {
      scheduleEnd();
    }
  }

  /**
   * Drops every pending callback; the listeners hear nothing more.
   */
  @Override
  public void release() {
    holdPosition();
    eventHandler.removeCallbacksAndMessages(null);
    playbackState = STATE_IDLE;
    renderers = null;
  }

  @Override
  public void sendMessage(ExoPlayerComponent target, int messageType, Object message) {
    eventHandler.post(() -> {
      try {
        target.handleMessage(messageType, message);
      } catch (ExoPlaybackException e) {
        for (Listener listener : listeners) {
          listener.onPlayerError(e);
        }
      }
    });
  }

  @Override
  public long getDuration() {
    return durationMs;
  }

  @Override
  public long getCurrentPosition() {
    long position = positionMs;
    if (playWhenReady && playbackState == STATE_READY) {
      position += SystemClock.elapsedRealtime() - positionTimeMs;
    }
    return durationMs == UNKNOWN_TIME ? position : Math.min(position, durationMs);
  }

  /**
   * Nothing is downloaded, so a clip of known duration counts as fully buffered.
   */
  @Override
  public int getBufferedPercentage() {
    return durationMs == UNKNOWN_TIME ? 0 : 100;
  }

  private void holdPosition() {
    positionMs = getCurrentPosition();
    positionTimeMs = SystemClock.elapsedRealtime();
  }

  private void setState(int playbackState) {
    if (this.playbackState != playbackState) {
      holdPosition();
      this.playbackState = playbackState;
      notifyStateChanged();
    }
  }

  /**
   * Reports the state as it is now, later on the event thread, and (re)schedules the end of the
   * clip while it plays.
   */
  private void notifyStateChanged() {
    final boolean playWhenReady = this.playWhenReady;
    final int playbackState = this.playbackState;
    eventHandler.post(() -> {
      for (Listener listener : listeners) {
        listener.onPlayerStateChanged(playWhenReady, playbackState);
      }
    });
    scheduleEnd();
  }

  private void scheduleEnd() {
    eventHandler.removeCallbacks(endTask);
    if (playWhenReady && playbackState == STATE_READY && durationMs != UNKNOWN_TIME) {
      eventHandler.postDelayed(endTask, durationMs - getCurrentPosition());
    }
  }
}
