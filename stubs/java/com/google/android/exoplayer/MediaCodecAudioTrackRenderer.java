// Stand-in for ExoPlayer r1's MediaCodecAudioTrackRenderer (the library is not served): it plays
// no sound.
package com.google.android.exoplayer;

public class MediaCodecAudioTrackRenderer extends MediaCodecTrackRenderer {

  public interface EventListener {
  }

  public MediaCodecAudioTrackRenderer(SampleSource source, MediaCodecSelector mediaCodecSelector) {
    super(source);
  }
}
