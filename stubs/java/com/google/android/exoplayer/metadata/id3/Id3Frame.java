// Stand-in for ExoPlayer r1's metadata.id3.Id3Frame (the library is not served): only the type.
package com.google.android.exoplayer.metadata.id3;

public abstract class Id3Frame {
}
