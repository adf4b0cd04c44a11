/*
 * Background loader that lists completed file copy requests from the local SQL store. It keeps
 * ResultLoader's null cached result, so each start calls forceLoad and runs a fresh query.
 */
package io.velsavio.capture.sdk.loader;

import android.content.Context;
import android.util.Log;

import io.velsavio.capture.sdk.Velsavio;
import io.velsavio.capture.sdk.scheduler.DefaultSchedulerProvider;
import io.velsavio.capture.sdk.data.local.SqlLocalDataSource;
import io.velsavio.capture.sdk.file.FileCopyRequest;

import java.util.List;
import java.util.Locale;

public class FileListLoader extends ResultLoader {
    static final String TAG = FileListLoader.class.getSimpleName();

    private final String userId;
    private final String projectId;

    /**
     * userId takes Velsavio.getAuthToken() and projectId takes Velsavio.getUserId(). Each is read
     * once, so this loader does not see later changes.
     */
    public FileListLoader(Context context) {
        super(context);
        userId = Velsavio.getAuthToken();
        projectId = Velsavio.getUserId();
    }

    /**
     * Yields null rather than a list when either value is null, after logging both.
     */
    @Override
    public final Object loadInBackground() {
        List<FileCopyRequest> requests = null;
        if (userId != null && projectId != null) {
            requests = SqlLocalDataSource.getInstance(getContext(),
                    DefaultSchedulerProvider.getInstance()).listCompletedCopyRequests(userId, projectId);
        } else {
            Log.e(TAG, String.format(Locale.getDefault(),
                    ".loadInBackground() - userId: %s, projectId: %s - cannot be null - returning", userId, projectId));
        }

        return requests;
    }
}
