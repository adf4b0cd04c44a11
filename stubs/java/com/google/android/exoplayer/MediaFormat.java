// Stand-in for ExoPlayer r1's MediaFormat (the library is not served): only the duration.
package com.google.android.exoplayer;

public final class MediaFormat {

  public final long durationUs;

  public MediaFormat(long durationUs) {
    this.durationUs = durationUs;
  }
}
