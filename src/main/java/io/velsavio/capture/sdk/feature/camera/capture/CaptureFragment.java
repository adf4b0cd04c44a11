/*
 * Drives the viewfinder's capture button for photos and for time-limited videos, and reports each
 * outcome to the host activity through OnCaptureFragmentListener. A photo tap takes a picture and
 * passes the JPEG bytes to SavePhotoTask, which rotates and compresses them and writes the result
 * to a content URI on a pool thread. The first tap in video mode opens an output file descriptor
 * and starts recording. Recording ends through finishCapture, triggered by a second tap, the
 * camera's completion or error callback, or the once-a-second countdown. A recordingStartTime of
 * -1 means "not recording", and setRecordingStartTime keeps the camera's recording flag in step
 * with that field.
 */
package io.velsavio.capture.sdk.feature.camera.capture;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import io.velsavio.capture.sdk.Velsavio;
import io.velsavio.capture.sdk.R;
import io.velsavio.capture.sdk.data.api.json.project.ProjectDetails;
import io.velsavio.capture.sdk.data.api.json.shotlist.ShotListItem;
import io.velsavio.capture.sdk.feature.camera.hardware.CameraController;
import io.velsavio.capture.sdk.util.CaptureUtils;
import io.velsavio.capture.sdk.bitmap.BitmapTransformer;
import io.velsavio.capture.sdk.log.LogUtils;

import java.io.FileDescriptor;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Fragment containing the camera capturing view finder.
 */
public class CaptureFragment extends CameraCaptureFragment {

    public static final String TAG11 = CaptureFragment.class.getCanonicalName();

    /**
     * Interface the host activity implements to receive notification of events from this fragment.
     */
    public interface OnCaptureFragmentListener {
        /**
         * Method used to notify any listeners that the given photo has been saved.
         *
         * @param photoUri
         */
        public void onPhotoSaved(Uri photoUri);



        /**
         * Called when capture of the given media fails for any reason
         * @param throwable the cause of the failure, may be null
         */
        public void onCaptureFailed(Throwable throwable, String message);

        /**
         * Used by this fragment for video failures: the flag is `paused` when the output file
         * cannot be opened, `!paused` when no video was captured, and false after a recording
         * error.
         */
        public void onCaptureFailedDismissible(Throwable throwable, String message, boolean dismiss);

        /**
         * Method used to notify any listeners that the given video file has been saved.
         *
         * @param videoUri
         */
        public void onVideoSaved(Uri videoUri);


        /**
         * Method used to notify listeners that a capture has been started
         */
        public void onCaptureStarted();

        /**
         * Method used to notify listeners that a capture has stopped
         */
        public void onCaptureStopped();
    }

    /**
     * Host activity, cast in onAttach; kept apart from the inherited `listener`, which is read
     * here only for the device orientation.
     */
    private OnCaptureFragmentListener listener2;

    // needed for video recording
    private FileDescriptor fileDescriptor;

    /**
     * Wall-clock milliseconds at which recording began, or -1 when idle; onCaptureClicked tests
     * for -1 to decide between starting and stopping a video.
     */
    private long recordingStartTime = -1;

    /**
     * Set the first time fewer than ten seconds remain, so the warning animation plays once per
     * recording. Cleared when a recording starts.
     */
    private boolean durationWarningShown;

    /**
     * Recording limit in seconds, read in onViewCreated; each countdown tick subtracts the elapsed
     * whole seconds from it.
     */
    private int videoDuration;

    /**
     * Bound to the Looper of the thread that builds the fragment; it carries the countdown ticks,
     * and finishCapture drops every pending tick by passing a null token.
     */
    private Handler handler = new Handler();

    /**
     * The shot and project are stored as parcelable arguments under fixed keys, so they survive
     * recreation of the fragment.
     */
    public static CaptureFragment newInstance(final ShotListItem shotListItem, final ProjectDetails projectDetails) {
        Bundle args = new Bundle();
        args.putParcelable("io.velsavio.capture.extra.SHOTLIST_ITEM", shotListItem);
        args.putParcelable("extraProjectDetails", projectDetails);

        CaptureFragment fragment = new CaptureFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.fragment_camera_module;
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement the listener fails at attach time with a message
            // naming the activity class.
            this.listener2 = (OnCaptureFragmentListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().getClass().getSimpleName() + " must implement " + OnCaptureFragmentListener.class
                    .getSimpleName());
        }
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Velsavio.getInstance();
        videoDuration = Velsavio.getCameraMode();
        // Shows the full limit before recording starts, for example 90 seconds as "01:30".
        this.recordDurationText.setText(formatDuration(videoDuration));

        // Lets the camera report completion or errors of a recording that it ends itself, through
        // captureCallback.
        cameraHardware.setRecordingCallback(this.captureCallback);
    }

    @Override
    protected final void onCaptureClicked() {

        // Stays 0 when no orientation listener is attached.
        int capturedRotation = 0;
        if (cameraHardware.isCameraReady() && cameraHardware.isPictureMode()) {
            if (navigationVisible) {
                toggleNavigation();
            }
            // Clearing readiness makes a second tap during the shot skip this branch, so only one
            // picture is taken.
            this.cameraHardware.setCameraReady(false);

            if (listener != null) {
                capturedRotation = listener.getOrientation();
            }

            if (listener2 != null) {
                listener2.onCaptureStarted();
            }

            // A final copy is needed so the anonymous callback can read the rotation.
            final int rotation = capturedRotation;
            this.cameraHardware.takePicture(new CameraController.PictureCallback() {

                @Override
                public void onPictureTaken(byte[] data) {
                    // Readiness stays off while the photo is saved; SavePhotoTask.sendResults
                    // calls finishPictureProcessing once the save ends.
                    cameraHardware.setCameraReady(false);
                    // The thread-pool executor lets saves of several photos run in parallel
                    // instead of queueing on the serial default.
                    new SavePhotoTask(rotation, data, listener2)
                            .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            });
        } else if (recordingStartTime == -1 && cameraHardware.isVideoMode()) {
            // Start path: no recording is running and the camera is in video mode; a tap while the
            // camera is not ready does nothing.
            if (cameraHardware.isCameraReady()) {

                if (navigationVisible) {
                    toggleNavigation();
                }
                this.cameraHardware.setCameraReady(false);

                this.setCaptureButtonBackground(R.drawable.default_background_action_stop);
                this.animateCaptureButton(1);

                this.fileDescriptor = cameraHardware.getOutputFileDescriptor();

                // got a valid file descriptor? try to start recording
                if (this.fileDescriptor != null && this.fileDescriptor.valid()) {
                    this.setFlashAndSwitchVisible(false);
                    // -1 is passed to startRecording when no orientation listener is attached.
                    int angle = -1;
                    if (listener != null) {
                        angle = listener.getOrientation();
                    }

                    // The start time, the warning reset and the countdown are set only when
                    // startRecording reports success; otherwise recordingStartTime stays -1.
                    if (cameraHardware.startRecording(this.fileDescriptor, this.captureCallback, angle)) {
                        this.setRecordingStartTime(System.currentTimeMillis());
                        this.durationWarningShown = false;
                        this.configureCamera();
                    }
                } else {
                    // Readiness is restored so that the user can tap again after the failure is
                    // shown.
                    this.cameraHardware.setCameraReady(true);

                    listener2.onCaptureFailedDismissible(null, getString(R.string
                            .velsavio_error_writing_video_file), paused);
                }
            }

        } else if (cameraHardware.isVideoMode()) {
            // Here a recording is running, so the tap stops it.
            this.finishCapture(null);
        } else {
            // Reached, for example, in picture mode while the camera is still busy with the
            // previous shot.
            Log.e(TAG11, ".onCameraActionClicked() - no suitable action found");
        }
    }

    /**
     * Camera callbacks may arrive on another thread, so they are posted to the UI thread; if the
     * fragment is no longer attached, they are dropped.
     */
    CameraController.ResultCallback captureCallback = new CameraController.ResultCallback() {
        @Override
        public void onCaptureComplete() {
            if (isAdded() && (getActivity() != null)) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        finishCapture(null);
                    }
                });
            }
        }

        @Override
        public void onCaptureError(final Throwable throwable) {
            if (isAdded() && (getActivity() != null)) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        finishCapture(throwable);
                    }
                });
            }
        }
    };

    /**
     * Method used to test the captured video is of a satisfactory length, notifying listeners of various events.
     *
     * @see OnCaptureFragmentListener#onCaptureFailedDismissible(Throwable, String, boolean)
     * @see OnCaptureFragmentListener#onVideoSaved(Uri)
     */
    private void finishCapture(Throwable throwable) {
        // Resets the button first, whatever the outcome. Clearing the start time turns off the
        // camera's recording flag, and removing the handler messages cancels the countdown. The
        // listener is then told in one of three ways: failure for a camera error, onVideoSaved
        // when stopRecording succeeds (returning early), or "no video captured" otherwise.
        // Navigation and the flash and switch controls come back only on the two failure paths,
        // and only when a listener exists.
        this.animateCaptureButton(2);
        this.setCaptureButtonBackground(R.drawable.default_background_action_capture_video);
        this.setRecordingStartTime(-1);
        this.handler.removeCallbacksAndMessages(null);
        if (this.listener2 != null) {
            this.listener2.onCaptureStopped();
            if (throwable != null) {
                this.listener2.onCaptureFailedDismissible(throwable, getString(R.string
                        .velsavio_error_recording_video_file), false);
            } else if (cameraHardware.stopRecording(this.cameraHardware.getOutputUri())) {
                this.listener2.onVideoSaved(cameraHardware.getOutputUri());
                return;
            } else {
                this.listener2.onCaptureFailedDismissible(null, getString(R.string
                        .velsavio_no_video_captured), !paused);
            }
            this.toggleNavigation();
            this.setFlashAndSwitchVisible(true);
        }

    }

    /**
     * Stores the recording start time (-1 when not recording) and passes the recording state on to the camera.
     *
     * @param recordingStartTime
     */
    private void setRecordingStartTime(final long recordingStartTime) {
        this.recordingStartTime = recordingStartTime;
        // Any value other than -1 counts as recording.
        this.cameraHardware.setRecording(this.recordingStartTime != -1);
    }

    /**
     * Schedules a once-a-second update of the remaining recording time, finishing the capture when the time is up.
     */
    private void configureCamera() {
        // Each tick reschedules itself before doing its work. Ticks continue until finishCapture
        // clears the handler or isRecording returns false.
        this.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A tick does work only while the camera reports recording, so ticks stop once
                // setRecordingStartTime(-1) has cleared the flag.
                if (cameraHardware.isRecording()) {
                    // Rescheduling comes before the work, so an exception below does not stop the
                    // countdown.
                    configureCamera();
                    try {
                        // Whole elapsed seconds: a recording that started 12,400 ms ago gives 12,
                        // and with a 30-second limit the text shows "00:18".
                        int duration = (int) ((System.currentTimeMillis() - recordingStartTime) / 1000);
                        String remaining = formatDuration(videoDuration - duration);
                        recordDurationText.setText(remaining);
                        // With a 30-second limit, the warning fires on the first tick with fewer
                        // than 10 seconds left, at 21 seconds elapsed.
                        if ((videoDuration - duration < 10) && !durationWarningShown) {
                            durationWarningShown = true;
                            animateCaptureButton(0);
                        }
                        if (videoDuration - duration <= 0) {
                            // finishCapture also removes the tick that was just rescheduled.
                            finishCapture(null);
                        }
                    } catch (final Exception e) {
                        // called on an inactive fragment
                    }
                }
            }
        }, 1000);
    }

    /**
     * Splits the seconds into hours, minutes and seconds: 3725 gives "1:02:05" and 75 gives
     * "01:15"; the hours field appears only when it is nonzero.
     */
    private static String formatDuration(final int seconds) {
        long hours = seconds / 3600;
        long minutes = (seconds - hours * 3600) / 60;
        long remainingSeconds = seconds - hours * 3600 - minutes * 60;

        if (hours > 0) {
            return String.format("%d:%02d:%02d", hours, minutes, remainingSeconds);
        }
        return String.format("%02d:%02d", minutes, remainingSeconds);
    }

    /**
     * Asynchronous task that orients the captured JPEG and stores it.
     */
    private final class SavePhotoTask extends AsyncTask<Void, Void, Void> {

        private final int rotation;
        /**
         * The raw JPEG bytes delivered by the camera callback.
         */
        private byte[] jpegData;

        /**
         * The fragment's listener2 as it was at construction.
         */
        private OnCaptureFragmentListener listener;

        /**
         * Captured at construction, so the save can finish after the fragment is detached.
         */
        private final Activity activity;

        SavePhotoTask(final int rotation, final byte[] jpegData, OnCaptureFragmentListener listener) {
            this.activity = getActivity();
            this.rotation = rotation;
            this.jpegData = jpegData;
            this.listener = listener;
        }

        @Override
        protected Void doInBackground(final Void... args) {
            // Creates the target media URI through the captured activity, so the fragment itself
            // is not needed on the worker thread.
            Uri imageUri = CameraController.insertMedia("content://%s.seenitprovider/photo", activity);

            OutputStream uploadStream = CameraController.openMediaOutputStream(imageUri, activity
                    .getContentResolver());

            // If no output stream can be opened, a failure message with no throwable is reported
            // instead.
            if (uploadStream != null) {
                Bitmap photoBitmap = null;

                BitmapFactory.Options opt = new BitmapFactory.Options();
                // Decodes the full image rather than only its bounds.
                opt.inJustDecodeBounds = false;

                if (CaptureUtils.isGingerbread()) {
                    // Lets the decoder's pixel memory be reclaimed, applied only when
                    // CaptureUtils.isGingerbread() is true.
                    opt.inPurgeable = true;
                }

                try {
                    // Rotate the decoded image to match the capture orientation.
                    photoBitmap = BitmapTransformer.correctOrientation(
                            BitmapFactory.decodeByteArray(this.jpegData, 0, this.jpegData.length, opt), this.rotation,
                            cameraHardware.getFacing(), cameraHardware.isSensorInReverseLandscape());

                    // Full-quality JPEG, written straight into the media stream.
                    photoBitmap.compress(Bitmap.CompressFormat.JPEG, 100, uploadStream);

                    sendResults(imageUri, null, null);
                } catch (final Exception e) {
                    // Any exception thrown while decoding, rotating or compressing is reported
                    // with the URI that was already created.
                    LogUtils.errorWithCause(TAG11, ".doInBackground() - Error storing image", e);
                    sendResults(imageUri, e, null);
                } finally {
                    // Recycling in finally frees the bitmap's pixels on success and on failure
                    // alike.
                    if (photoBitmap != null && !photoBitmap.isRecycled()) {
                        photoBitmap.recycle();
                    }

                    try {
                        uploadStream.close();
                    } catch (final IOException io) {
                        Log.e(TAG11, ".doInBackground() - Error closing picture stream");
                    }
                }
            } else {
                sendResults(imageUri, null, activity.getString(R.string.velsavio_error_writing_video_file));
            }

            return null;
        }

        @Override
        protected void onPostExecute(final Void result) {
            // Nothing to do here, because sendResults has already run in doInBackground.
            super.onPostExecute(result);
        }

        /**
         * Called from doInBackground, so clearing the processing flag and the listener callbacks run
         * on the worker thread, not the UI thread.
         */
        private void sendResults(Uri imageUri, Throwable throwable, String error) {
            if (cameraHardware != null) {
                // Releases the camera's photo-processing state before the listener is notified.
                cameraHardware.finishPictureProcessing();
            }
            if (listener == null) {
                Log.e(TAG11, ".sendResults() - unable to process results from saving the photo as the listener is " +
                        "no longer available - returning");
            } else if (error == null && throwable == null) {
                listener.onPhotoSaved(imageUri);
            } else {
                listener.onCaptureFailed(throwable, error);
            }
        }
    }
}
