// Stand-in for ExoPlayer r1's chunk.ChunkSampleSource (the library is not served): only its
// EventListener, with the one callback the SDK's player implements.
package com.google.android.exoplayer.chunk;

public final class ChunkSampleSource {

  private ChunkSampleSource() {}

  public interface EventListener {

    void onDownstreamFormatChanged(int sourceId, Format format, int trigger, long mediaTimeMs);
  }
}
