// Stand-in for ExoPlayer r1's extractor.ExtractorSampleSource (the library is not served). It
// extracts no samples; preparing it reads the clip's duration through MediaMetadataRetriever
// (unknown when that fails).
package com.google.android.exoplayer.extractor;

import android.media.MediaMetadataRetriever;
import android.net.Uri;

import com.google.android.exoplayer.MediaFormat;
import com.google.android.exoplayer.SampleSource;
import com.google.android.exoplayer.TrackRenderer;
import com.google.android.exoplayer.upstream.Allocator;
import com.google.android.exoplayer.upstream.DataSource;
import com.google.android.exoplayer.upstream.DefaultUriDataSource;

import java.io.IOException;
import java.util.HashMap;

public final class ExtractorSampleSource implements SampleSource, SampleSource.SampleSourceReader {

  public interface EventListener {
  }

  private final Uri uri;
  private final DataSource dataSource;
  private MediaFormat format;

  /**
   * The allocator, buffer size and extractors are ignored, whereas ExoPlayer's source uses them to
   * buffer and parse samples.
   */
  public ExtractorSampleSource(Uri uri, DataSource dataSource, Allocator allocator,
      int requestedBufferSize, Extractor... extractors) {
    this.uri = uri;
    this.dataSource = dataSource;
  }

  @Override
  public SampleSourceReader register() {
    return this;
  }

  /**
   * Returns true on the first call, whereas ExoPlayer's may return false while the stream is still
   * loading.
   */
  @Override
  public boolean prepare(long positionUs) {
    if (format == null) {
      format = new MediaFormat(readDurationUs());
    }
    return true;
  }

  @Override
  public MediaFormat getFormat(int track) {
    return format;
  }

  private long readDurationUs() {
    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
    try {
      if ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) {
        retriever.setDataSource(uri.toString(), new HashMap<String, String>());
      } else {
        retriever.setDataSource(((DefaultUriDataSource) dataSource).getContext(), uri);
      }
      String durationMs = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
      return durationMs != null ? Long.parseLong(durationMs) * 1000 : TrackRenderer.UNKNOWN_TIME_US;
    } catch (RuntimeException e) {
      return TrackRenderer.UNKNOWN_TIME_US;
    } finally {
      try {
        retriever.release();
      } catch (IOException | RuntimeException e) {
        // nothing left to free
      }
    }
  }
}
