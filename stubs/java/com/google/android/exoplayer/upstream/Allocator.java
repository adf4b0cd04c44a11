// Stand-in for ExoPlayer r1's upstream.Allocator (the library is not served): only the type.
package com.google.android.exoplayer.upstream;

public interface Allocator {
}
