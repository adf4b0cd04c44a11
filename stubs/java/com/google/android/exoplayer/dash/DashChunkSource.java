// Stand-in for ExoPlayer r1's dash.DashChunkSource (the library is not served): only its
// EventListener, which the SDK's player implements without using any callback.
package com.google.android.exoplayer.dash;

public final class DashChunkSource {

  private DashChunkSource() {}

  public interface EventListener {
  }
}
