/*
 * Handles GCM Network Manager tasks so that pending uploads get restarted. For the upload tag it
 * needs a stored auth token, looks up queued uploads under that token in the local SQL source, and
 * calls Velsavio.restartUploads only when the queue is not empty. Any other tag does no work and
 * reports success.
 */
package io.velsavio.capture.sdk.service;

import android.util.Log;

import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.GcmTaskService;
import com.google.android.gms.gcm.TaskParams;

import io.velsavio.capture.sdk.Velsavio;
import io.velsavio.capture.sdk.data.local.SqlLocalDataSource;
import io.velsavio.capture.sdk.scheduler.DefaultSchedulerProvider;

public class VelsavioGsmNetworkService extends GcmTaskService {

    private static final String tag = VelsavioGsmNetworkService.class.getCanonicalName();

    public VelsavioGsmNetworkService() {
    }

    @Override
    public int onRunTask(TaskParams taskParams) {
        int result = GcmNetworkManager.RESULT_SUCCESS;

        switch (taskParams.getTag()) {
            case "io.velsavio.capture.extra.UPLOAD_REQUEST":
                SqlLocalDataSource source = SqlLocalDataSource.getInstance(this.getApplicationContext(), DefaultSchedulerProvider.getInstance());
                // The value in userId is Velsavio.getAuthToken(), used as the key for the upload
                // queue.
                String userId = Velsavio.getAuthToken();

                // With no auth token the task returns RESULT_FAILURE at once and skips the queue
                // lookup.
                if (userId == null) {
                    Log.e(tag, ".onReceive() - userId is null, cannot access upload queue - returning");
                    return GcmNetworkManager.RESULT_FAILURE;
                }

                if (source.listQueuedUploadsMetadata(userId).size() > 0) {
                    Velsavio.restartUploads(this.getApplicationContext());
                }

                break;
        }

        return result;
    }
}
