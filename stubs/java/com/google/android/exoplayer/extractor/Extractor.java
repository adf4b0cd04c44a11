// Stand-in for ExoPlayer r1's extractor.Extractor (the library is not served): only the type of
// ExtractorSampleSource's extractor arguments.
package com.google.android.exoplayer.extractor;

public interface Extractor {
}
