// Stand-in for ExoPlayer r1's MediaCodecTrackRenderer (the library is not served): it decodes
// nothing and reports the duration its sample source gives.
package com.google.android.exoplayer;

public abstract class MediaCodecTrackRenderer extends TrackRenderer {

  public final CodecCounters codecCounters;

  private final SampleSource.SampleSourceReader source;

  protected MediaCodecTrackRenderer(SampleSource source) {
    this.source = source.register();
    codecCounters = new CodecCounters();
  }

  @Override
  protected long getDurationUs() {
    return source.prepare(0) ? source.getFormat(0).durationUs : UNKNOWN_TIME_US;
  }
}
