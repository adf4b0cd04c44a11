// Stand-in for ExoPlayer r1's text.TextRenderer (the library is not served); the SDK's player
// implements it without using any callback.
package com.google.android.exoplayer.text;

public interface TextRenderer {
}
