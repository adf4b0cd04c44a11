/*
 * Queues uploads for finished file copies on a background thread and reports busy state to an
 * optional listener. The constructor captures the user and project identifiers and the database
 * instance, so later changes to them do not affect a task already built. onPreExecute marks the
 * listener busy. doInBackground turns each completed copy request with status 0 into an
 * UploadRequest for the shot list item. onPostExecute or onCancelled then clears the busy flag.
 */
package io.velsavio.capture.sdk.feature.uploader;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import io.velsavio.capture.sdk.Velsavio;
import io.velsavio.capture.sdk.data.api.json.shotlist.ShotListItem;
import io.velsavio.capture.sdk.data.local.SqlLocalDataSource;
import io.velsavio.capture.sdk.feature.uploader.data.UploadRequest;
import io.velsavio.capture.sdk.file.FileCopyRequest;
import io.velsavio.capture.sdk.scheduler.DefaultSchedulerProvider;

import java.util.List;
import java.util.Locale;

public class UploadEnqueueTask extends AsyncTask<Void, Void, Void>{

    private static final String TAG = UploadEnqueueTask.class.getSimpleName();

    private final SqlLocalDataSource database;
    private final BusyListener busyListener;
    private final String userId;
    private final String projectId;

    private Context context;
    private ShotListItem item;

    public UploadEnqueueTask(Context context, ShotListItem item, BusyListener listener) {
        this.context = context;
        this.item = item;
        this.database = SqlLocalDataSource.getInstance(this.context, DefaultSchedulerProvider.getInstance());
        this.busyListener = listener;
        this.userId = Velsavio.getUserId();
        this.projectId = Velsavio.getAuthToken();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        setBusy(true);
    }

    @Override
    protected Void doInBackground(Void... params) {

        // A null or blank userId, or a null projectId, ends the task without queueing anything,
        // and onPostExecute still runs and clears the busy flag.
        if (userId == null || userId.trim().length() == 0 || projectId == null) {
            Log.e(TAG, String.format(Locale.getDefault(),
                    ".doInBackground() - userId: %s, projectId: %s - cannot be null or empty - returning", projectId, userId));
            return null;
        }

        // Only requests for this project and user are returned, and each qualifying one is queued
        // as its own upload.
        List<FileCopyRequest> fileCopyRequests = database.listCompletedCopyRequests(projectId, userId);

        for (FileCopyRequest request : fileCopyRequests) {
            // only requests with status 0 are queued for upload
            if (request.status == 0) {
                // Every upload queued by one run carries the same shot list item given to the
                // constructor.
                UploadRequest uploadRequest = new UploadRequest(
                        request.targetUri,
                        userId,
                        projectId,
                        request.caption,
                        this.item,
                        true);
                Velsavio.queueUpload(context, uploadRequest);
            }
        }
        return null;
    }

    private void setBusy(boolean busy) {
        // A null listener is allowed, and busy changes are then simply dropped.
        if (this.busyListener != null) {
            this.busyListener.onBusyChanged(busy);
        }
    }

    @Override
    protected void onPostExecute(Void success) {
        super.onPostExecute(success);
        setBusy(false);
    }

    @Override
    protected void onCancelled(Void aVoid) {
        super.onCancelled(aVoid);
        setBusy(false);
    }

    public interface BusyListener {
        void onBusyChanged(boolean busy);
    }
}
