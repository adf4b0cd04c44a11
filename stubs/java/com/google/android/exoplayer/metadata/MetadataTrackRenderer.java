// Stand-in for ExoPlayer r1's metadata.MetadataTrackRenderer (the library is not served): only
// its MetadataRenderer, which the SDK's player implements without using any callback.
package com.google.android.exoplayer.metadata;

public final class MetadataTrackRenderer {

  private MetadataTrackRenderer() {}

  public interface MetadataRenderer<T> {
  }
}
