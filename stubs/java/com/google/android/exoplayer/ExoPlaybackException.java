// Stand-in for ExoPlayer r1's ExoPlaybackException (the library is not served).
package com.google.android.exoplayer;

public final class ExoPlaybackException extends Exception {

  public ExoPlaybackException(String message) {
    super(message);
  }

  public ExoPlaybackException(Throwable cause) {
    super(cause);
  }
}
