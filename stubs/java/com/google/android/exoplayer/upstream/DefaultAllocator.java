// Stand-in for ExoPlayer r1's upstream.DefaultAllocator (the library is not served): nothing is
// buffered, so it allocates nothing.
package com.google.android.exoplayer.upstream;

public final class DefaultAllocator implements Allocator {

  public DefaultAllocator(int individualAllocationSize) {
  }
}
