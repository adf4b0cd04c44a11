/*
 * Queues file downloads with the system DownloadManager and tracks them across broadcast intents.
 * enqueueDownload records each new id in downloadIds. handleDownloadIntent drops an id when its
 * completion broadcast arrives. On a notification click it copies the local URI of each tracked id
 * found by the query into downloadPaths and notifies the listener. clearDownloads then removes
 * those recorded downloads and their files, working only from downloadPaths.
 */
package io.velsavio.capture.sdk.navigation.download;

import android.app.DownloadManager;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.webkit.URLUtil;

import io.velsavio.capture.sdk.util.CaptureUtils;
import io.velsavio.capture.sdk.log.Logger;

import java.io.File;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class DownloadManagerDownloader implements Downloader
{
	private static final String logTag = DownloadManagerDownloader.class.getCanonicalName();
	private final DownloadManager downloadManager;
	private final Logger logger;
	/**
	 * Ids enqueued here that no ACTION_DOWNLOAD_COMPLETE broadcast has reported yet and that
	 * clearDownloads has not removed.
	 */
	private CopyOnWriteArrayList<Long> downloadIds;
	/**
	 * Maps an id to its local URI string and is filled only on a notification click, so ids that
	 * never reach this map are never cleared.
	 */
	private ConcurrentHashMap<Long, String> downloadPaths;


	public DownloadManagerDownloader( DownloadManager downloadManager, Logger logger )
	{
		this.downloadIds = new CopyOnWriteArrayList<>();
		this.downloadPaths = new ConcurrentHashMap<>();

		this.downloadManager = CaptureUtils.requireNonNullWithMessage( downloadManager, "downloadManager cannot be null" );
		this.logger = CaptureUtils.requireNonNullWithMessage( logger, "logger cannot be null" );
	}

	@Override
	public final void enqueueDownload( String downloadUrl, String title )
	{
		if ( CaptureUtils.isBlank( downloadUrl ) )
		{
			logger.error( logTag, ".enqueueDownload() - url and mVelsavioShareable cannot be null" );
		}
		else
		{
			Uri supUri = Uri.parse( downloadUrl );
			DownloadManager.Request request = new DownloadManager.Request( supUri );
			request.setTitle( title );
			request.allowScanningByMediaScanner();
			// Prefers the URI's last path segment, so a path ending in "/files/report.pdf" gives
			// "report.pdf"; a name is guessed from the URL only when the URI has no segments.
			final String fileName = supUri.getLastPathSegment() != null ? supUri.getLastPathSegment() : URLUtil.guessFileName( downloadUrl, null, null );
			request.setDestinationInExternalPublicDir( Environment.DIRECTORY_DOWNLOADS, fileName );
			request.setNotificationVisibility( DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED );
			// Later broadcasts and cursor rows are matched against the id that enqueue returns.
			long id = this.downloadManager.enqueue( request );
			this.downloadIds.add( id );
		}
	}

	@Override
	public final void clearDownloads()
	{
		for ( Iterator<Map.Entry<Long, String>> iterator = this.downloadPaths.entrySet().iterator(); iterator.hasNext(); )
		{
			Map.Entry<Long, String> entry = iterator.next();
			long id = entry.getKey();
			String path = entry.getValue();

			this.downloadManager.remove( id );
			// id is a primitive long, so it is boxed and remove(Object) deletes by value rather
			// than calling remove(int) by index.
			this.downloadIds.remove( id );

			if ( path != null )
			{
				File file = new File( path );
				if ( file.exists() )
				{
					file.delete();
				}
			}

			// Removing through the iterator is supported on a ConcurrentHashMap and lets the loop
			// continue over the remaining entries.
			iterator.remove();
		}
	}

	@Override
	public final void handleDownloadIntent( Intent intent, DownloadsReadyListener listener )
	{
		String action = intent.getAction();
		// A click is handled only while at least one id is still tracked.
		if ( DownloadManager.ACTION_NOTIFICATION_CLICKED.equals( action ) && this.downloadIds.size() > 0 )
		{
			// An empty Query matches every download the manager knows of, so the rows are filtered
			// against downloadIds below.
			DownloadManager.Query query = new DownloadManager.Query();
			Cursor cursor = downloadManager.query( query );
			if ( cursor != null )
			{
				if ( cursor.moveToFirst() )
				{
					do
					{
						long id = cursor.getLong( cursor.getColumnIndex( DownloadManager.COLUMN_ID ) );
						if ( this.downloadIds.contains( id ) )
						{
							String uriString = cursor.getString( cursor.getColumnIndex( DownloadManager.COLUMN_LOCAL_URI ) );
							this.downloadPaths.put( id, uriString );
						}
					}
					while ( cursor.moveToNext() );

					// The listener fires when the map holds any entry, including entries kept from
					// an earlier click.
					if ( this.downloadPaths.size() > 0 )
					{
						listener.onDownloadsReady();
					}
				}
				cursor.close();
			}
		}
		else if ( DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals( action ) )
		{
			// A broadcast without the extra yields -1, which matches no tracked id, so nothing is
			// removed.
			long reference = intent.getLongExtra( DownloadManager.EXTRA_DOWNLOAD_ID, -1 );
			this.downloadIds.remove( reference );
		}
	}

	public interface DownloadsReadyListener
	{
		void onDownloadsReady();
	}
}
