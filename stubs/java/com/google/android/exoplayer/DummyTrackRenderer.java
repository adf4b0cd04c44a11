// Stand-in for ExoPlayer r1's DummyTrackRenderer (the library is not served): fills an unused
// renderer slot.
package com.google.android.exoplayer;

public final class DummyTrackRenderer extends TrackRenderer {
}
