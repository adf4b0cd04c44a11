// Stand-in for ExoPlayer r1's upstream.BandwidthMeter (the library is not served): only the type
// and its EventListener, which the SDK's player implements without using any callback.
package com.google.android.exoplayer.upstream;

public interface BandwidthMeter {

  interface EventListener {
  }
}
