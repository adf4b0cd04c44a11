// Stand-in for ExoPlayer r1's MediaCodecSelector (the library is not served). No codec is chosen
// here; the renderers only take it as their real constructors do.
package com.google.android.exoplayer;

public interface MediaCodecSelector {

  MediaCodecSelector DEFAULT = new MediaCodecSelector() {};
}
