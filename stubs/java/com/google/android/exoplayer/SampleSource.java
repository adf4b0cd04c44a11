// Stand-in for ExoPlayer r1's SampleSource (the library is not served): a source registers a
// reader, and a prepared reader gives the format, which carries the duration.
package com.google.android.exoplayer;

public interface SampleSource {

  SampleSourceReader register();

  interface SampleSourceReader {

    /**
     * Returns true once the source is prepared.
     */
    boolean prepare(long positionUs);

    MediaFormat getFormat(int track);
  }
}
