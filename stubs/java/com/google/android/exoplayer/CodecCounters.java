// Stand-in for ExoPlayer r1's CodecCounters (the library is not served). No codec runs here, so
// it counts nothing.
package com.google.android.exoplayer;

public final class CodecCounters {
}
