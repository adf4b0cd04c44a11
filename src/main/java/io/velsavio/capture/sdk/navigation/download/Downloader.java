/*
 * A contract for queuing downloads, reacting to download-manager broadcasts and clearing the
 * recorded downloads.
 */
package io.velsavio.capture.sdk.navigation.download;

import android.content.Intent;

public interface Downloader
{
	void enqueueDownload( String downloadUrl, String title );

	void clearDownloads();

	void handleDownloadIntent( Intent intent, DownloadManagerDownloader.DownloadsReadyListener listener );
}
