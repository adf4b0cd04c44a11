// Stand-in for ExoPlayer r1's chunk.Format (the library is not served): only the type, for the
// format-change callback.
package com.google.android.exoplayer.chunk;

public class Format {
}
