/*
 * Copies one media item named by a FileCopyRequest into this app's content provider on an
 * AsyncTask background thread, writes a thumbnail for it and records the result through
 * SqlLocalDataSource. doInBackground runs prepareCopy, which inserts a new provider entry, writes
 * the thumbnail, sets the request's target and publishes progress. prepareCopy then calls copyFile
 * to stream the bytes, retry on I/O errors and store the final status. The failed flag and
 * outputUri are shared by these steps; on the UI thread, onPostExecute reports success or failure
 * to the CopyListener from failed, and onCancelled always reports failure.
 */
package io.velsavio.capture.sdk.file;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import io.velsavio.capture.sdk.Velsavio;
import io.velsavio.capture.sdk.data.local.VelsavioDataException;
import io.velsavio.capture.sdk.data.local.SqlLocalDataSource;
import io.velsavio.capture.sdk.log.LogUtils;
import io.velsavio.capture.sdk.scheduler.DefaultSchedulerProvider;
import io.velsavio.capture.sdk.util.CaptureUtils;

import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

public class FileCopyTask extends AsyncTask {

    private static final String TAG = FileCopyTask.class.getSimpleName();
    /**
     * Set to true in onPreExecute and never reset in this class.
     */
    public boolean running;
    public FileCopyRequest request;
    private final Context context;
    /**
     * Assigned by the insert in prepareCopy and left null when the source Uri has no authority;
     * copyFile, its updates and its delete calls all use it.
     */
    private Uri outputUri;
    private String mimeType;
    /**
     * Counts IOException retries across the recursive copyFile calls and is never reset, so one
     * task instance allows ten retries in total.
     */
    private int retryCount = 0;
    /**
     * Holds the descriptor opened by the last getMediaFileDescriptor call, so copyFile can close
     * it after writing.
     */
    private ParcelFileDescriptor mediaDescriptor;
    /**
     * Read by onPostExecute to choose between onCopyFailed and onCopyComplete; prepareCopy and
     * copyFile set it.
     */
    private boolean failed;
    private CopyListener listener;
    private final String userId;

    @SuppressWarnings("SpellCheckingInspection")
    public FileCopyTask(Context context, FileCopyRequest request, String mimeType, CopyListener listener) {

        this.context = context;
        this.mimeType = mimeType;
        this.request = request;
        this.listener = listener;

        this.failed = false;
        // Read from Velsavio.getAuthToken() once at construction and passed to every
        // updateCopyRequest call.
        this.userId = Velsavio.getAuthToken();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    protected Object doInBackground(Object[] params) {
        Uri resultUri = null;

        // With a null sourceUri nothing is copied and the result is null, yet failed stays false,
        // so onPostExecute calls onCopyComplete.
        if (request.sourceUri != null) {

            resultUri = prepareCopy();
        }

        return resultUri;
    }

    @Override
    protected void onCancelled(Object uri) {
        // Runs on the UI thread in place of onPostExecute once the task is cancelled, so a
        // cancelled task reaches the listener as onCopyFailed even if copyFile finished.
        super.onCancelled((Uri) uri);

        new StringBuilder(".onCancelled() - entered - ").append(this);

        request.inProgress = false;

        listener.onCopyFailed(request);
    }

    @Override
    protected void onPostExecute(Object uri) {
        super.onPostExecute((Uri) uri);

        new StringBuilder(".onPostExecute() - entered - ").append(this);

        // inProgress is cleared before the listener runs, so the listener sees the request as
        // finished.
        request.inProgress = false;

        if (failed) {
            listener.onCopyFailed(request);
        } else {
            listener.onCopyComplete(request);
        }
    }

    @Override
    protected void onProgressUpdate(Object[] values) {
        super.onProgressUpdate(values);

        // publishProgress in prepareCopy triggers this at most once, after setTargetUri, so the
        // listener gets the request with its target and thumbnail Uris already set.
        listener.onCopyProgress(request);
    }

    /**
     * prepares for copying the request's source Uri to the internal storage and creates its thumbnail;
     * invoked before calling {@link #copyFile()}
     *
     * @return - the output Uri returned by {@link #copyFile()}
     */
    @SuppressWarnings("SpellCheckingInspection")
    private Uri prepareCopy() {

        OutputStream outputStream = null;

        // Status -1 marks the copy as running; copyFile later replaces it with 0 or -2.
        request.inProgress = true;
        request.status = -1;

        // generate output Uri
        if (request.sourceUri.getAuthority() != null) {

            // Only image/jpeg counts as a photo; every other MIME type takes the video path, and a
            // null mimeType throws here.
            boolean isPhoto = mimeType.equals("image/jpeg");
            String mediaUri = isPhoto ? "content://%s.seenitprovider/photo" : "content://%s.seenitprovider/video";

            Uri contentBaseUri = Uri.parse(String.format(Locale.US, mediaUri, context.getPackageName()));
            ContentResolver contentResolver = context.getContentResolver();

            // The provider returns the Uri of a new entry that the copied bytes are later written
            // to; if it returns null, the check after this block fails the copy.
            outputUri = contentResolver.insert(contentBaseUri, null);
            // generate thumbnail Uri and submit
            Bitmap thumbnailBitmap = null;

            // create thumbnail
            Uri thumbnailUri = CaptureUtils.toThumbnailUri(outputUri);

            // On cancel the thumbnail and setTargetUri are skipped, but copyFile still runs and
            // stops at its first cancel check.
            if (!isCancelled()) {

                if (thumbnailUri != null) {

                    if (mimeType.equals("image/jpeg")) {

                        try {

                            InputStream fullImage = context.getContentResolver().openInputStream(request.sourceUri);
                            BitmapFactory.Options optionsThumbnail = new BitmapFactory.Options();
                            // The first decode only reads the image size into optionsThumbnail;
                            // the stream is then closed and reopened because this pass has already
                            // read from it.
                            optionsThumbnail.inJustDecodeBounds = true;
                            BitmapFactory.decodeStream(fullImage, null, optionsThumbnail);
                            if (fullImage != null) {
                                fullImage.close();
                            }

                            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                            Display display = windowManager.getDefaultDisplay();
                            Point point = new Point();

                            display.getSize(point);

                            // 16:9 thumbnail as wide as the screen
                            final int width = point.x;
                            // Integer division rounds the width down to a multiple of 16 first: a
                            // 1080-pixel screen gives 1080 / 16 = 67, then 67 * 9 = 603 pixels of
                            // height.
                            final int height = (width / 16) * 9;
                            // calculateInSampleSize picks the subsampling from the real image
                            // bounds and this target size, so the second decode allocates a
                            // smaller bitmap.
                            int sampleSize = CaptureUtils.calculateInSampleSize(optionsThumbnail, width, height);

                            optionsThumbnail.inSampleSize = sampleSize;

                            /*
                              If set to true, the decoder will return
                              null (no bitmap), but the out... fields will still be
                              set, allowing the caller to query the bitmap without
                              allocating the memory for its pixels
                             */
                            optionsThumbnail.inJustDecodeBounds = false;


                            fullImage = context.getContentResolver().openInputStream(request.sourceUri);
                            // This second decode returns the bitmap; a null result skips the
                            // thumbnail write below.
                            thumbnailBitmap = BitmapFactory.decodeStream(fullImage, null, optionsThumbnail);
                            if (fullImage != null) {
                                fullImage.close();
                            }

                        } catch (IOException ioe) {

                            // An I/O error here only leaves thumbnailBitmap null; the file copy
                            // still goes ahead.
                            LogUtils.errorWithCause(TAG, ".copyFile() - error getting the thumbnail bitmap", ioe);
                        }

                    } else {

                        // Non-JPEG sources get their thumbnail from
                        // CaptureUtils.createVideoThumbnail instead of a bitmap decode.
                        thumbnailBitmap = CaptureUtils.createVideoThumbnail(context.getApplicationContext(), request.sourceUri);
                    }

                    new StringBuilder(".copyFile() - opening output stream for ").
                            append(thumbnailUri.getPath()).
                            append(" - thread ").
                            append(Thread.currentThread().getId());

                    try {

                        // The thumbnail goes to the Uri derived from outputUri; a failed open
                        // leaves outputStream null, and then no thumbnail is written.
                        outputStream = context.getContentResolver().openOutputStream(thumbnailUri);

                    } catch (FileNotFoundException fnfe) {

                        LogUtils.errorWithCause(TAG, ".copyFile() - error opening output stream", fnfe);
                    }

                    // write and free resources
                    if (outputStream != null && thumbnailBitmap != null) {

                        // The thumbnail is stored as JPEG at quality 80, and the stream is closed
                        // before the request row is updated.
                        thumbnailBitmap.compress(Bitmap.CompressFormat.JPEG, 80, outputStream);

                        try {

                            outputStream.close();

                        } catch (IOException e) {

                            LogUtils.errorWithCause(TAG, ".copyFile() - error closing output stream", e);
                        }

                        try {

                            SqlLocalDataSource dataSource = SqlLocalDataSource.getInstance(context, DefaultSchedulerProvider.getInstance());
                            // This call passes the thumbnail Uri with a null target; copyFile
                            // later makes the opposite call, with outputUri and a null thumbnail.
                            dataSource.updateCopyRequest(request, userId, null, thumbnailUri);

                        } catch (IllegalArgumentException |
                                VelsavioDataException exception) {

                            LogUtils.errorWithCause(TAG, ".copyFile() - error updating copy request", exception);
                        }

                        // Frees the bitmap's pixel memory once it has been compressed; the bitmap
                        // is not used after this.
                        thumbnailBitmap.recycle();
                    } else if (outputStream != null) {

                        try {

                            // Without a bitmap the opened stream is still closed, so its
                            // descriptor is not left open.
                            outputStream.close();

                        } catch (IOException e) {

                            LogUtils.errorWithCause(TAG, ".copyFile() - error closing output stream", e);
                        }
                    }
                }

                // before copying the actual file, update the outputUri in FileCopyRequest
                request.setTargetUri(outputUri);

                // Sent before the byte copy starts, so the listener learns the target early;
                // setTargetUri above has already recomputed the request's thumbnailUri from
                // outputUri.
                publishProgress();
            }
        }

        // A source without an authority gets no target, so the copy fails.
        if (outputUri == null) {
            // Here copyFile is skipped, so the status stays at -1 and no database update is made
            // for the target.
            failed = true;
            return null;
        }

        new StringBuilder(".copyFile() - outputUri is ").append(outputUri.getPath());

        // The Uri returned by copyFile becomes the task result passed to onPostExecute or
        // onCancelled.
        return copyFile();
    }

    /**
     * this is where the actual copying of the Uri content is done
     *
     * @return the output Uri
     */
    private Uri copyFile() {

        InputStream inputStream = null;
        OutputStream outputStream = null;
        ParcelFileDescriptor parcelFileDescriptor = null;

        try {
            inputStream = context.getContentResolver().openInputStream(request.sourceUri);
            // Opening the target also stores its ParcelFileDescriptor in mediaDescriptor, which is
            // copied to a local so this call closes its own descriptor below.
            FileDescriptor fileDescriptor = getMediaFileDescriptor(outputUri);
            parcelFileDescriptor = mediaDescriptor;

            // If the target cannot be opened, nothing is written and no error is raised, so the
            // request can still end with status 0.
            if (fileDescriptor != null) {

                new StringBuilder(".writeFile() - opening output stream for ").append(outputUri.getPath());
                outputStream = new FileOutputStream(fileDescriptor);
                // Copies in 1024-byte chunks until read returns -1; the cancel check sits before
                // each write, so a cancelled task stops after at most one more read.
                byte[] buf = new byte[1024];
                int len;

                while ((len = inputStream.read(buf)) != -1) {
                    if (isCancelled()) {
                        break;
                    }

                    outputStream.write(buf, 0, len);
                }
            }
        }
        catch (IOException e) {

            LogUtils.errorWithCause(TAG, ".copyFile - exception caught while copying the file", e);

            // something is wrong with the source/target Uris - retry, and delete the output file
            // once the retries run out

            // Each IOException calls this method again, up to 10 retries; after that the output is
            // deleted and the request is marked failed.
            if (retryCount++ < 10) {

                Log.e(TAG, ".copyFile - retrying - number of retries " + retryCount);

                // The retry opens new streams and a new descriptor and runs the rest of copyFile,
                // including its own status update; when it returns, this outer call goes on with
                // its own close, status and database steps.
                copyFile();

            } else {

                failed = true;

                // The output is removed only when retryCount is already 10 at the check, which is
                // the eleventh IOException of this task.
                context.getContentResolver().delete(outputUri, null, null);

                Log.e(TAG, ".copyFile() - tried really hard, but can't copy the file");
            }

        } catch (RuntimeException rte) {

            // Runtime errors, including a NullPointerException from a null input stream, are not
            // retried: the copy fails at once and the output is deleted.
            LogUtils.errorWithCause(TAG, ".copyFile() - exception caught while copying the file - ", rte);

            failed = true;

            context.getContentResolver().delete(outputUri, null, null);
        }

        // Streams and the descriptor are closed on success and error alike; a failed close also
        // marks the copy failed.
        try {
            if (inputStream != null) {

                inputStream.close();
            }

            if (outputStream != null) {

                new StringBuilder(".copyFile() - closing output stream for ").append(outputUri.getPath());
                outputStream.close();
            }

            if (parcelFileDescriptor != null) {

                parcelFileDescriptor.close();
            }
        } catch (IOException e) {

            LogUtils.errorWithCause(TAG, ".copyFile - exception caught while closing input/output streams", e);

            failed = true;
        }

        // A cancelled copy that did not fail loses its partial output here, and its status below
        // is set to -2.
        if (isCancelled() && !failed) {
            context.getContentResolver().delete(outputUri, null, null);
        }

        // update copy request in SQLite

        request.status = failed || isCancelled() ? -2 : 0;

        try {

            SqlLocalDataSource dataSource = SqlLocalDataSource.getInstance(context, DefaultSchedulerProvider.getInstance());
            // Status is 0 only when nothing failed and the task was not cancelled, otherwise -2;
            // this update passes outputUri as the target even when that output was deleted above.
            dataSource.updateCopyRequest(request, userId, outputUri, null);

        } catch (IllegalArgumentException |
                VelsavioDataException exception) {

            LogUtils.errorWithCause(TAG, ".copyFile() - error occurred while updating the copy request", exception);
        }

        // onPostExecute decides from failed, not from this Uri, which is also returned after a
        // failure.
        return outputUri;
    }


    /**
     * Opens the target for writing; returns null if it cannot be opened, and copyFile then writes
     * nothing.
     */
    private FileDescriptor getMediaFileDescriptor(Uri uri) {

        FileDescriptor fileDescriptor = null;
        mediaDescriptor = null;

        try {

            ContentResolver contentResolver = context.getContentResolver();
            // Mode w opens the provider entry for writing; a FileNotFoundException is logged and
            // leaves both the result and mediaDescriptor null.
            ParcelFileDescriptor parcelFileDescriptor = contentResolver.openFileDescriptor(uri, "w");
            mediaDescriptor = parcelFileDescriptor;

            if (parcelFileDescriptor != null) {
                fileDescriptor = parcelFileDescriptor.getFileDescriptor();
            }
        } catch (FileNotFoundException fnfe) {

            LogUtils.errorWithCause(TAG, ".getMediaFileDescriptor() - Error opening media output stream", fnfe);
        }

        return fileDescriptor;
    }


    /**
     * @return path of the original source Uri
     */
    public final String getSourcePath() {

        // Throws a NullPointerException when the request has no source Uri.
        return request.sourceUri.getPath();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        this.running = true;
    }

    /**
     * Callbacks run on the UI thread: onCopyProgress at most once, after the target is set, then
     * either onCopyComplete or onCopyFailed.
     */
    public interface CopyListener {

        void onCopyComplete(FileCopyRequest request);

        void onCopyProgress(FileCopyRequest request);

        void onCopyFailed(FileCopyRequest request);
    }
}
