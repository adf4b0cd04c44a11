/*
 * A Dagger Factory that builds a DownloadManagerDownloader from a DownloadManager provider and a
 * Logger provider. The constructor is private, so create() is the only way to obtain one. Each
 * get() call asks both providers again and returns a new downloader, with nothing cached.
 */
package io.velsavio.capture.sdk.navigation.download;

import android.app.DownloadManager;

import dagger.internal.Factory;
import io.velsavio.capture.sdk.log.Logger;
import javax.inject.Provider;

public final class DownloadManagerDownloaderFactory implements Factory<DownloadManagerDownloader> {
  private final Provider<DownloadManager> downloadManagerProvider;

  private final Provider<Logger> loggerProvider;

  private DownloadManagerDownloaderFactory(
      Provider<DownloadManager> downloadManagerProvider,
      Provider<Logger> loggerProvider) {
    // These asserts run only when assertions are enabled; otherwise a null provider fails later
    // with a NullPointerException in get().
    assert downloadManagerProvider != null;
    this.downloadManagerProvider = downloadManagerProvider;
    assert loggerProvider != null;
    this.loggerProvider = loggerProvider;
  }

  /**
   * @return a new {@link DownloadManagerDownloader} built from the provided dependencies
   */
  @Override
  public DownloadManagerDownloader get() {
    return new DownloadManagerDownloader(
        downloadManagerProvider.get(), loggerProvider.get());
  }

  public static Factory<DownloadManagerDownloader> create(
      Provider<DownloadManager> downloadManagerProvider,
      Provider<Logger> loggerProvider) {
    return new DownloadManagerDownloaderFactory(downloadManagerProvider, loggerProvider);
  }
}
