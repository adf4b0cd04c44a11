/*
 * Deletes, on an AsyncTask background thread, the copied media and thumbnails named by stored copy
 * requests, then empties the copy_request table. The constructor captures the context and two id
 * values once. doInBackground checks those ids, lists the requests through SqlLocalDataSource and
 * deletes each request's target and thumbnail Uri through the ContentResolver. It then clears the
 * table and its sqlite_sequence row. It returns null and overrides no UI-thread callback, so
 * callers get no result.
 */
package io.velsavio.capture.sdk.file;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import io.velsavio.capture.sdk.data.local.SqlLocalDataSource;
import io.velsavio.capture.sdk.Velsavio;
import io.velsavio.capture.sdk.scheduler.DefaultSchedulerProvider;

import java.util.List;
import java.util.Locale;

@SuppressWarnings({"TryFinallyCanBeTryWithResources", "unused"})
public class CopyRequestCleanupTask extends AsyncTask {

    private static final String TAG = CopyRequestCleanupTask.class.getSimpleName();
    // Both ids are read once in the constructor: userId holds Velsavio.getAuthToken() and
    // projectId holds Velsavio.getUserId(), as assigned there.
    private final String projectId;
    private final String userId;
    private Context context;

    @Override
    protected Object doInBackground(Object[] params) {

        // A null userId, or a null, empty or all-whitespace projectId, skips every deletion and
        // only logs an error; userId is checked for null only, not for blank text.
        if (projectId != null && projectId.trim().length() != 0 && userId != null) {

            SqlLocalDataSource dataSource = SqlLocalDataSource.getInstance(context, DefaultSchedulerProvider.getInstance());

            Log.w(SqlLocalDataSource.TAG, ".listUnscheduledCopyRequest() - entered - thread: " + Thread.currentThread().getName());

            // Only targetUri and thumbnailUri are read from each listed request; an empty list
            // skips the loop but still clears the table below.
            List<FileCopyRequest> fileCopyRequests = dataSource.listCopyRequests(userId, projectId, 1, false);

            String.format(".onCaptureMediaDiscarded() - copy request list has %d items", fileCopyRequests.size());

            // remove the copied media and thumbnails of every listed copy request
            for (FileCopyRequest fileCopyRequest : fileCopyRequests) {

                Uri targetUri = fileCopyRequest.targetUri;
                Uri thumbnailUri = fileCopyRequest.thumbnailUri;

                if (targetUri != null) {

                    new StringBuilder(".onCaptureMediaDiscarded() - request targetUri: ").append(targetUri.toString());

                    // Each delete goes through the ContentResolver, so the provider owning the Uri
                    // decides what is removed; a null Uri is skipped rather than passed.
                    int deletedRows = context.getContentResolver().delete(targetUri, null, null);

                    String.format(".onCaptureMediaDiscarded() - deleted [%d] copied items", deletedRows);
                }

                if (thumbnailUri != null) {

                    new StringBuilder(".onCaptureMediaDiscarded() - request thumbUri: ").append(thumbnailUri.toString());

                    int deletedRows = context.getContentResolver().delete(thumbnailUri, null, null);

                    String.format(".onCaptureMediaDiscarded() - deleted [%d] copied items", deletedRows);
                }
            }

            SqlLocalDataSource dataSource2 = SqlLocalDataSource.getInstance(context, DefaultSchedulerProvider.getInstance());
            String tag = SqlLocalDataSource.TAG;

            Log.w(tag, ".cleanupCopyRequests() - entered - thread: " + Thread.currentThread().getName());

            // clear the copy request table and reset its autoincrement counter
            dataSource2.database.delete("copy_request", null);
            // The table delete above has no where clause, so it removes every row, not only those
            // of this user or project; removing the sqlite_sequence row then makes the next
            // inserted copy_request id start from 1 again.
            dataSource2.database.execute("DELETE FROM sqlite_sequence WHERE name=?", new Object[]{"copy_request"});

        } else {

            Log.e(TAG, String.format(Locale.getDefault(), ".doInBackground() - userId: %s, projectId: %s - cannot be null or empty - returning", userId, projectId));
        }

        return null;
    }

    public CopyRequestCleanupTask(Context context) {

        this.context = context;

        this.userId = Velsavio.getAuthToken();
        this.projectId = Velsavio.getUserId();
    }
}
