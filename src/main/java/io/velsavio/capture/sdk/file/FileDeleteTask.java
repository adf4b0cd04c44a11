/*
 * Deletes one media item through the ContentResolver on an AsyncTask background thread, then
 * removes the matching shot rows from the local database inside a transaction.
 * deleteRequestedFiles sets the failed flag only from the media delete count. onPostExecute on the
 * UI thread then calls onDeleteSucceeded or onDeleteFailed with the target Uri. Database errors
 * are only logged and do not change the outcome that is reported.
 */
package io.velsavio.capture.sdk.file;

import android.annotation.TargetApi;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import io.velsavio.capture.sdk.data.local.VelsavioDataException;
import io.velsavio.capture.sdk.data.local.SqlLocalDataSource;
import io.velsavio.capture.sdk.scheduler.DefaultSchedulerProvider;
import io.velsavio.capture.sdk.util.CaptureUtils;

import java.util.Locale;

public class FileDeleteTask extends AsyncTask {

    private static final String TAG = FileDeleteTask.class.getSimpleName();
    public final FileDeleteRequest request;
    private final Context context;
    private final DeleteListener listener;
    /**
     * Set in onPreExecute and not reset in this class.
     */
    public boolean running;
    private boolean failed = false;

    public FileDeleteTask(Context context, FileDeleteRequest request, DeleteListener listener) {

        this.context = context;
        this.request = request;
        this.listener = listener;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    protected Object doInBackground(Object[] params) {

        return deleteRequestedFiles();
    }

    @Override
    protected void onPostExecute(Object v) {
        // deleteRequestedFiles always returns null, so the outcome reaches this UI-thread callback
        // only through the failed flag.
        super.onPostExecute((Void) v);

        new StringBuilder(".onPostExecute() - entered - failed is ").append(failed);

        if (failed) {

            listener.onDeleteFailed(request.targetUri);

        } else {

            listener.onDeleteSucceeded(request.targetUri);
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private Void deleteRequestedFiles() {

        Uri imageUri = request.targetUri;
        Uri thumbUri = request.thumbnailUri;

        // The cursor from querying the thumbnail Uri is never read, only closed below; this method
        // deletes no thumbnail.
        Cursor cursor = context.getContentResolver().query(thumbUri, null, null, null, null);

        int rows = 0;

        rows = context.getContentResolver().delete(imageUri, null, null);

        String.format(".doInBackground() - delete returned with %d rows deleted", rows);

        // if selection doesn't delete any files, we want to report the failure
        if (rows <= 0) {

            // A zero-row media delete reports failure to the listener, but the database cleanup
            // below still runs.
            failed = true;
        }

        if (cursor != null) {
            cursor.close();
        }

        // remove shot and upload  from the database
        try {

            SqlLocalDataSource dataSource = SqlLocalDataSource.getInstance(context, DefaultSchedulerProvider.getInstance());
            String uploadId = request.uploadId;

            Log.w(SqlLocalDataSource.TAG, ".removeShotByUploadId() - entered - thread: " + Thread.currentThread().getName());

            CaptureUtils.checkNotNull(uploadId, "uploadId cannot be null");

            com.squareup.sqlbrite2.BriteDatabase.Transaction transaction = dataSource.database.newTransaction();

            try {
                // The LIKE pattern wraps uploadId in %, so any shot whose metadata contains the id
                // anywhere is deleted: an id of abc also matches metadata containing xabcx, and %
                // or _ inside the id act as wildcards.
                int deletedShots = dataSource.database.delete("shot", "metadata LIKE ?", "%" + uploadId + "%");

                // The throw skips transaction.markSuccessful(), while the finally block still runs
                // transaction.end().
                if (deletedShots <= 0) {
                    throw new VelsavioDataException(String.format(Locale.US,
                            "error deleting a shot - delete query affected %d rows - unexpected", deletedShots));
                }

                transaction.markSuccessful();
            } finally {
                // end() commits only if markSuccessful was reached; after the throw above the
                // transaction rolls back instead.
                transaction.end();
            }

        } catch (IllegalArgumentException |
                VelsavioDataException exception) {

            Log.e(TAG, ".doInBackground() - error deleting upload from the database");
        }

        return null;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        this.running = true;
    }

    /**
     * Both callbacks get the request's targetUri, never its thumbnail Uri.
     */
    public interface DeleteListener {

        void onDeleteSucceeded(Uri uri);

        void onDeleteFailed(Uri uri);
    }
}
