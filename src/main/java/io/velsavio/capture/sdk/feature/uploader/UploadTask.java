package io.velsavio.capture.sdk.feature.uploader;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import io.velsavio.capture.sdk.data.api.VelsavioApiClient;
import io.velsavio.capture.sdk.data.api.json.RemoteUploadItem;
import io.velsavio.capture.sdk.feature.uploader.data.PreparedUpload;
import io.velsavio.capture.sdk.log.LogUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.net.URLEncoder;
import java.util.Locale;

/**
 * Uploads a single prepared file to remote storage and confirms the upload.
 */
public class UploadTask extends AsyncTask<Void, Long, UploadTask.UploadResult> {

    /**
     * Progress runs 0 to 100 from uploadedBytes over totalBytes. A totalBytes of 0 gives NaN or
     * Infinity under float division, not an exception.
     */
    static final String TAG = UploadTask.class.getSimpleName();

    private String uploadId;
    private Context context;

    private long uploadedBytes;
    private long totalBytes;
    private float progress;


    /**
     * Cleared once fewer than 10000 bytes remain to be sent.
     */
    public boolean progressEnabled = true;

    public boolean started;

    public PreparedUpload upload;
    private UploadListener listener;

    public enum UploadResult {
        SUCCESS_UPLOAD,
        CANCELLED,
        FAILURE_REMOTE_URL,
        FAILURE_UPLOAD_STATUS,
        FAILURE_SOURCE_NOT_EXITS,
        FAILURE_UPLOAD_DATA,
        FAILURE_CONFIRMATION,
        /**
         * Returned when an InterruptedIOException ends the URL request or the status query.
         */
        FAILURE_INTERRUPTED,
        /**
         * When the URL returned from the server cannot be opened
         */
        UPLOAD_URL_INVALID
    }

    public interface UploadProgressListener {

        /**
         * Called with the number of bytes sent so far.
         *
         * @param bytesSent bytes sent so far
         */
        void onBytesSent(long bytesSent);
    }

    public interface UploadListener {

        /**
         * Called when the background processing starts before {@link UploadTask#performUpload()}.
         *
         * @param upload the upload of this task
         */
        void onUploadStarted(PreparedUpload upload);

        /**
         * Called when progress can be reported.
         *
         * @param upload        the upload of this task
         * @param uploadedBytes total number of bytes uploaded so far for this upload
         * @param totalBytes    total number of bytes in this upload
         * @param progress      percentage of upload completed (range 0 to 100)
         */
        void onUploadProgress(PreparedUpload upload, long uploadedBytes, long totalBytes, float progress);

        /**
         * Called when {@link UploadTask#performUpload()} fails.
         *
         * @param uploadId the upload of this task
         * @param result   the reason of the failure
         */
        void onUploadFailed(PreparedUpload uploadId, UploadResult result);

        /**
         * Called when the remote storage URL is available
         *
         * @param uploadId  the upload of this task
         * @param remoteUrl to upload data to
         */
        void onRemoteUrlReady(PreparedUpload uploadId, String remoteUrl);

        /**
         * Called when the task is cancelled.
         *
         * @param uploadId the upload of this task
         */
        void onUploadCancelled(PreparedUpload uploadId);

        /**
         * Called when the upload attempt has successfully completed.
         *
         * @param uploadId the upload of this task
         */
        void onUploadSucceeded(PreparedUpload uploadId);
    }

    public UploadTask(Context context, PreparedUpload upload, UploadListener listener) {
        this.context = context;
        this.upload = upload;
        // Taken from the upload once, so progress math and the near-end check use this size even
        // if the upload changes later.
        this.totalBytes = upload.fileSize;
        this.listener = listener;
        this.uploadId = upload.uuid;
    }

    @Override
    protected UploadResult doInBackground(Void... voids) {
        return performUpload();
    }

    /**
     * Runs on the background thread. The steps are fixed: get the URL, query status, send data,
     * confirm. The first failure returns its result and skips the remaining steps.
     */
    private UploadResult performUpload() {
        String.format("[%s] Attempting upload of file", uploadId);
        String fileKey = upload.filePath;
        String.format("[%s] FileKey = %s", uploadId, fileKey);

        String uploadUrl = upload.uploadUrl;
        if (uploadUrl == null) {
            try {
                // The file path is URL-encoded before it goes to the API, e.g. "a b/c" becomes
                // "a+b%2Fc".
                fileKey = URLEncoder.encode(fileKey, "utf-8");
                uploadUrl = VelsavioApiClient.requestUploadUrl(fileKey);

                if (uploadUrl != null) {
                    if (listener != null) {
                        // The listener hears the new URL before the upload stores it.
                        listener.onRemoteUrlReady(upload, uploadUrl);
                    }
                    upload.setUploadUrl(uploadUrl);
                    String.format("[%s] Remote storage url - %s", uploadId, uploadUrl);
                }
            } catch (InterruptedIOException e) {
                LogUtils.errorWithCause(TAG, "Getting upload status was interrupted", e);
                return UploadResult.FAILURE_INTERRUPTED;
            } catch (Exception e) {
                LogUtils.errorWithCause(TAG, "Error getting remote storage URL", e);
                return UploadResult.FAILURE_REMOTE_URL;
            }
        } else {
            upload.setUploadUrl(uploadUrl);
            String.format("[%s] Remote storage url - %s", uploadId, uploadUrl);
        }

        VelsavioApiClient.UploadStatus uploadStatus = null;
        try {
            // A null status leaves uploadStatus null, and that null is still passed to
            // uploadFileData below.
            uploadStatus = VelsavioApiClient.queryUploadStatus(uploadUrl, totalBytes);
            if (uploadStatus != null) {
                uploadedBytes = uploadStatus.bytesUploaded;
                progress = calculateProgress();
                publishProgress(uploadedBytes);
                String.format("[%s] UploadStatus = %d/%d", uploadId, uploadedBytes, totalBytes);
            }
        } catch (InterruptedIOException e) {
            LogUtils.errorWithCause(TAG, "Getting upload status was interrupted", e);
            return UploadResult.FAILURE_INTERRUPTED;
        } catch (IOException e) {
            LogUtils.errorWithCause(TAG, "Error getting remote storage status", e);
            return UploadResult.FAILURE_UPLOAD_STATUS;
        } catch (VelsavioApiClient.VelsavioUploadException e) {
            LogUtils.errorWithCause(TAG, "Error getting remote storage status", e);
            return UploadResult.UPLOAD_URL_INVALID;
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "API client threw a URL error - returning");
            return UploadResult.UPLOAD_URL_INVALID;
        }

        try {
            // ContentResolver throws FileNotFoundException when the URI cannot be opened. That
            // case maps to FAILURE_SOURCE_NOT_EXITS and every other error to FAILURE_UPLOAD_DATA.
            InputStream inputStream = context.getContentResolver().openInputStream(this.upload.fileUri);
            VelsavioApiClient.uploadFileData(upload, inputStream, uploadStatus, bytesSent -> {
                // disable progress once fewer than 10000 bytes remain
                if (totalBytes - bytesSent < 10000L && progressEnabled) {
                    progressEnabled = false;
                }
                publishProgress(bytesSent);
            });
        } catch (FileNotFoundException e) {
            LogUtils.errorWithCause(TAG, ".doInBackground() - Error uploading data - could not find file to upload", e);
            return UploadResult.FAILURE_SOURCE_NOT_EXITS;
        } catch (Exception e) {
            LogUtils.errorWithCause(TAG, ".doInBackground() - Error uploading data", e);
            return UploadResult.FAILURE_UPLOAD_DATA;
        }

        try {
            // Any exception here, including a null result, maps to FAILURE_CONFIRMATION.
            RemoteUploadItem uploadItem = VelsavioApiClient.sendUploadConfirmation(upload);
            String hash = uploadItem.getHash();
            // The storage URL is built from the returned hash. A mimeType starting with "video"
            // gets mp4 and anything else gets jpg, e.g. "image/png" gives jpg.
            String transformedUrl = String.format(
                    Locale.US,
                    VelsavioApiClient.STORAGE_URL + "/%s.%s",
                    hash,
                    upload.mimeType.startsWith("video") ? "mp4" : "jpg");
            upload.setUploadUrl(transformedUrl);
            upload.shotId = uploadItem.getStreamable();
        } catch (Exception e) {
            LogUtils.errorWithCause(TAG, "Error confirming upload done", e);
            return UploadResult.FAILURE_CONFIRMATION;
        }
        return UploadResult.SUCCESS_UPLOAD;
    }

    @Override
    protected void onProgressUpdate(Long[] values) {
        super.onProgressUpdate(values);
        uploadedBytes = values[0];
        progress = calculateProgress();
        if (listener != null) {
            listener.onUploadProgress(upload, uploadedBytes, totalBytes, progress);
        }
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        started = true;
        if (listener != null) {
            listener.onUploadStarted(upload);
        }
    }

    @Override
    protected void onPostExecute(UploadTask.UploadResult result) {
        super.onPostExecute(result);
        if (listener != null) {
            if (result == UploadResult.SUCCESS_UPLOAD) {
                String.format("[%s] Upload task success", upload.uuid);
                listener.onUploadSucceeded(upload);
            } else {
                String.format("[%s] Upload task failure [reason=%s]", upload.uuid, result);
                listener.onUploadFailed(upload, result);
            }
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        started = true;
        String.format("Upload task cancelled: [%s] ", upload.uuid);
        if (listener != null) {
            listener.onUploadCancelled(upload);
        }
    }

    /**
     * Calculate the current progress of the upload as a percentage.
     *
     * @return the current progress (range 0 to 100)
     */
    private float calculateProgress() {
        return (100f * uploadedBytes) / totalBytes;
    }
}
