// Stand-in for ExoPlayer r1's MediaCodecVideoTrackRenderer (the library is not served): it takes
// the surface message the player sends but draws nothing.
package com.google.android.exoplayer;

import android.content.Context;

public class MediaCodecVideoTrackRenderer extends MediaCodecTrackRenderer {

  public static final int MSG_SET_SURFACE = 1;

  public interface EventListener {
  }

  public MediaCodecVideoTrackRenderer(Context context, SampleSource source,
      MediaCodecSelector mediaCodecSelector, int videoScalingMode) {
    super(source);
  }
}
