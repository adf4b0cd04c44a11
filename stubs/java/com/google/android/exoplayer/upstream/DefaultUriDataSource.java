// Stand-in for ExoPlayer r1's upstream.DefaultUriDataSource (the library is not served): it keeps
// the context, through which the stand-in ExtractorSampleSource reads a clip's duration.
package com.google.android.exoplayer.upstream;

import android.content.Context;

public final class DefaultUriDataSource implements DataSource {

  private final Context context;

  public DefaultUriDataSource(Context context, String userAgent) {
    this.context = context;
  }

  public Context getContext() {
    return context;
  }
}
