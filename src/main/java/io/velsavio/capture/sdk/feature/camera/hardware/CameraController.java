/*
 * Abstract base for a camera backend; apiLevel records which of the two Api values an instance
 * uses, and subclasses implement the abstract hardware operations. It holds the shared capture
 * state: mode, facing, result callback, preview surface and a preferences file chosen once in the
 * constructor. Its size helpers compare width/height ratios to pick preview, video and picture
 * sizes, and getOptimalPreviewSize draws on the subclass's supported-size lists. The static media
 * helpers insert, open, close and delete media store entries, keeping a single open recording
 * descriptor in a static field shared by all instances.
 */
package io.velsavio.capture.sdk.feature.camera.hardware;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.params.MeteringRectangle;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.support.v4.app.Fragment;
import android.view.Display;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.Locale;

import io.velsavio.capture.sdk.feature.camera.hardware.legacy.LegacyCameraController;
import io.velsavio.capture.sdk.log.LogUtils;
import io.velsavio.capture.sdk.util.CaptureUtils;

@SuppressWarnings("deprecation")
public abstract class CameraController {
    /**
     * Always "CameraController", even in a subclass, so every instance logs under this tag and
     * uses it as the preferences name prefix.
     */
    private static final String TAG = CameraController.class.getSimpleName();

    protected final SharedPreferences prefs;

    public final Api apiLevel;

    public SurfaceView surfaceView;

    protected LegacyCameraController.ParametersListener legacyListener;

    protected CaptureMode mode;

    public ResultCallback callback;

    /**
     * The constructor always overwrites this default with its facing argument.
     */
    private CameraFacing facing = CameraFacing.BACK;

    /**
     * Largest allowed difference between two width/height ratios for them to count as matching;
     * 16:9 (1.778) and 1.75 differ by 0.028 and match, 4:3 (1.333) does not.
     */
    private final double aspectTolerance = 0.05;


    public CameraController(
            final CaptureMode captureMode,
            final CameraFacing cameraFacing,
            final Api api,
            final Context context) {
        mode = captureMode;
        facing = cameraFacing;
        apiLevel = api;
        // The file name comes from the mode at construction, e.g. VIDEO gives
        // "CameraController_video"; a later setMode does not switch files.
        prefs = context.getSharedPreferences(String.format(Locale.US, "%s_%s", TAG, mode.toString().toLowerCase()), Context.MODE_PRIVATE);
    }

    /**
     * Use the given fragment as the legacy camera listener
     */
    public final void attachFragment(Fragment fragment) {
        // A fragment that does not implement ParametersListener fails here, with a message naming
        // the fragment class.
        try {
            legacyListener = (LegacyCameraController.ParametersListener) fragment;
        } catch(ClassCastException e){
            throw new ClassCastException(
                fragment.getClass().getSimpleName() + " must implement LegacyCameraListener"
            );
        }
    }

    public final boolean isPictureMode() {
        return mode == CaptureMode.PICTURE;
    }

    public final boolean isVideoMode() {
        return mode == CaptureMode.VIDEO;
    }

    public final CaptureMode getMode() {
        return mode;
    }

    /**
     * Changes the mode that isPictureMode, isVideoMode and getFlashModeKey see, but not the
     * preferences file picked in the constructor.
     */
    public final void setMode(final CaptureMode m) {
        mode = m;
    }

    /**
     * Return the best preview size
     */
    public final Size2 getOptimalPreviewSize(Activity activity, List<Size2> sizes, int w, int h) {
        // Two passes: first the size within aspectTolerance of the reference ratio whose height is
        // nearest the shorter display side, otherwise the largest-area size no taller than h; the
        // result is null if sizes is null or nothing qualifies.
        Size2 optimalSize = null;
        Size2 s;
        double optimalRatio, minDiff = Double.MAX_VALUE, maxArea = 0.0;

        // Pick the reference size whose aspect ratio the preview should match
        if (CaptureUtils.isSamsungS2Model(Build.MODEL, activity.getApplicationContext()) && CaptureUtils.isIceCreamSandwich()) {
            // On that model check, the ratio reference is the first supported video size instead
            // of the mode-based choice.
            s = getSupportedVideoSizes().get(0);
        }
        else {
            if (isVideoMode()) {
                s = getOptimalVideoSize(getSupportedVideoSizes());
            }
            else {
                s = getLargestSize(getSupportedPictureSizes());
            }
        }

        // If video mode, get optimal optimalRatio for video
        // Else, get largest size and use its aspect ratio for optimalRatio
        optimalRatio = (s != null) ? (double) s.width / s.height : (double) w / h;

        // By this point the supported sizes have already been queried for the reference ratio; if
        // that reference was null, w/h serves as the ratio.
        if (sizes == null) return optimalSize;

        // Get display size
        Display display = activity.getWindowManager().getDefaultDisplay();
        String.format(
            ".getOptimalPreviewSize() - display size [w=%d, h=%d]",
            display.getWidth(), display.getHeight()
        );

        // The shorter display side gives the same target in either orientation, e.g. a 1080x1920
        // portrait display targets height 1080.
        int displayHeight = Math.min(display.getHeight(), display.getWidth());
        if (displayHeight <= 0) {
            displayHeight = display.getHeight();
        }

        // Try to find a size matching optimalRatio and closest to the display height
        for (Size2 size : sizes) {
            String.format(
                ".getOptimalPreviewSize() - getting size from the list [w=%d, h=%d]",
                size.width, size.height
            );

            double ratio = (double) size.width / size.height;

            // With a 4:3 reference (1.333), a 1920x1080 size (1.778) differs by 0.444 and is
            // skipped.
            if (Math.abs(ratio - optimalRatio) > aspectTolerance) continue;

            // The comparison is strict, so among equally close heights the first in list order
            // wins.
            if (Math.abs(size.height - displayHeight) < minDiff) {
                String.format(
                    ".getOptimalPreviewSize() - setting optimal size [w=%d, h=%d]",
                    size.width, size.height
                );
                optimalSize = size;
                minDiff = Math.abs(size.height - displayHeight);
            }
        }

        // No size matches the optimalRatio, take the largest one not taller than h
        if (optimalSize == null) {
            for (Size2 size : sizes) {
                // This fallback limits by the caller's h, not by the display height used in the
                // first pass.
                if (size.height > h) continue;

                if (size.height * size.width > maxArea) {

                    String.format(
                        ".getOptimalPreviewSize() - setting optimal size [w=%d, h=%d]",
                        size.width, size.height
                    );

                    optimalSize = size;
                    maxArea = size.height * size.width;
                }
            }
        }

        return optimalSize;
    }

    /**
     * Return the largest size from the list
     */
    public static Size2 getLargestSize(List<Size2> sizes) {
        // Returns null for an empty list; equal areas keep the first size in list order.
        Size2 largest = null;
        double maxArea = 0.0;

        for (Size2 size : sizes) {
            if (size.height * size.width > maxArea) {

                String.format(
                    ".getLargestSize() - largest size [w=%d, h=%d]",
                    size.width, size.height
                );

                largest = size;
                maxArea = size.height * size.width;
            }
        }
        return largest;
    }

    /**
     * Return optimal size from list of supported video sizes
     */
    public static Size2 getOptimalVideoSize(List<Size2> sizes) {
        // Scans in list order and stops at the first exact 1920x1080, 1920x1088 or 1280x720, which
        // wins even over a larger eligible size seen earlier; e.g. [1440x1080, 1280x720] returns
        // 1280x720.
        Size2 optimalSize = null;
        double maxArea = 0.0;

        for (Size2 size : sizes) {
            String.format(
                ".getOptimalVideoSize() - getting size from the list [w=%d, h=%d]",
                size.width, size.height
            );

            // Skip sizes above 1080p, take the first 1080p or 720p size found
            if (size.height <= 1080 || size.height == 1088) {

                if ((size.height == 1080 && size.width == 1920) ||
                    (size.height == 1088 && size.width == 1920) ||
                    (size.height == 720 && size.width == 1280)) {

                    optimalSize = size;
                    break;
                }

                // This largest-area pick is used only when no listed size hits one of those exact
                // sizes before the loop ends.
                if(size.height * size.width > maxArea)  {

                    String.format(
                        ".getOptimalVideoSize() - setting optimal size [w=%d, h=%d]",
                        size.width, size.height
                    );

                    optimalSize = size;
                    maxArea = size.height * size.width;
                }
            }
        }

        if (optimalSize != null) String.format(
            ".getOptimalVideoSize() - returning optimal video size [w=%d, h=%d]",
            optimalSize.width, optimalSize.height
        );

        return optimalSize;
    }

    /**
     * Return an optimal size from the supported list
     */
    public static Size2 getOptimalVideoPictureSize(List<Size2> sizes, double optimalRatio) {
        // Picks the widest size within 0.05 of optimalRatio, falling back to the size with the
        // closest ratio; e.g. for 1.778 among 4000x3000, 1920x1080 and 3840x2160 it returns
        // 3840x2160.
        Size2 optimalSize = null;

        // Take the widest size matching optimalRatio
        if (sizes != null) {
            for (Size2 size : sizes) {
                double ratio = (double) size.width / size.height;

                if (Math.abs(ratio - optimalRatio) > 0.05)
                    continue;

                // Compares width alone, not area, and ties keep the first size found.
                if (optimalSize == null || size.width > optimalSize.width) {
                    optimalSize = size;
                }
            }

            // Cannot find the one match the optimal ratio, take the one with minimum difference
            if (optimalSize == null) {
                double minDiff = Double.MAX_VALUE;

                for (Size2 size : sizes) {
                    double ratio = (double) size.width / size.height;

                    // Runs only when no size was within tolerance, so it returns the nearest ratio
                    // however far off it is.
                    if (Math.abs(ratio - optimalRatio) < minDiff) {
                        optimalSize = size;
                        minDiff = Math.abs(ratio - optimalRatio);
                    }
                }
            }

            StringBuilder sizeStr = new StringBuilder();
            sizeStr.append(".getOptimalVideoPictureSize() - chose optimalSize: ")
                .append(optimalSize.width)
                .append(" x ")
                .append(optimalSize.height);

            StringBuilder ratioStr = new StringBuilder();
            ratioStr.append(".getOptimalVideoPictureSize() - optimalSize ratio: ")
                .append(((double) optimalSize.width / optimalSize.height)
            );
        }

        return optimalSize;
    }

    public CameraFacing getFacing() {
        return facing;
    }

    public abstract boolean isCameraReady();

    public abstract void setExposureCompensation(double compensation);

    public abstract boolean isExposureCompensationInRange(double compensation);

    public abstract boolean isFlashSupported();

    public abstract void release(boolean resetOutput) throws CameraHardwareException;

    public abstract void startAutoFocus(Camera.AutoFocusCallback callback);

    public abstract boolean hasMultipleCameras();

    public abstract boolean isCameraOpen();

    public abstract boolean isSensorInReverseLandscape();

    public abstract void setCameraOpen(boolean open);

    public abstract void setCameraReady(boolean ready);

    public abstract Rect getSensorArraySize();

    public abstract void setMeteringArea(MeteringRectangle m);

    public abstract String switchToNextFlashMode();

    /**
     * Return the preferences key of the flash mode for the current facing and mode
     */
    protected final String getFlashModeKey() {
        // BACK with VIDEO keeps this default, and so does any EXTERNAL facing or GALLERY mode,
        // since none of the branches below match them.
        String flashKey = "camera.flash_mode.back.video";

        if (getFacing().equals(CameraFacing.FRONT) && isVideoMode())
            flashKey = "camera.flash_mode.front.video";

        else if (getFacing().equals(CameraFacing.FRONT) && isPictureMode())
            flashKey =  "camera.flash_mode.front.photo";

        else if (getFacing().equals(CameraFacing.BACK) && isPictureMode())
            flashKey = "camera.flash_mode.back.photo";

        return flashKey;
    }

    public abstract String getFlashMode();

    public abstract void setRecording(boolean recording);

    public abstract boolean isFlashModeSupported(String mode);

    public abstract void applyParameters(Camera.Parameters mode);

    public abstract boolean isRecording();

    public abstract List<Size2> getSupportedPreviewSizes(
        int maxVideoRecorderWidth, int maxVideoRecorderHeight
    );

    public abstract List<Size2> getSupportedVideoSizes();

    public abstract void setVideoSize(Size2 size);

    public abstract Size2 getVideoSize();

    public abstract List<Size2> getSupportedPictureSizes();

    public abstract void setPictureSize(Size2 size);

    public abstract Size2 getPictureSize();

    public abstract void setPreviewSize(int w, int h);

    public abstract Size2 getPreviewSize();

    public abstract boolean isProcessingPicture();

    public abstract void setPreviewDisplay(SurfaceHolder holder);

    public abstract void setPreviewSurface(Surface surface);

    public abstract void setCameraDevice(CameraDevice v);

    public abstract void setStateCallback(CameraDevice.StateCallback mCallback, Handler mBackgroundHandler);

    public abstract void finishPictureProcessing();

    public abstract void stopPreview(boolean releaseCamera);

    public abstract void applyCameraParameters();

    public abstract Camera.Parameters getParameters();

    public abstract void takePicture( PictureCallback p);

    public abstract Uri getOutputUri();

    public abstract FileDescriptor getOutputFileDescriptor();

    public abstract void setRecordingCallback(ResultCallback callback);

    public abstract boolean stopRecording(Uri outputUri);

    public abstract void open() throws CameraHardwareException ;

    public abstract boolean startRecording(
        FileDescriptor file, ResultCallback callback, int rotation);

    public abstract void reopenAndStartPreview();

    public abstract float[] getExposureLimits();

    public abstract boolean isFocusAreaSupported();

    /**
     * Releases the camera through release(resetOutput); a failure to release is only logged
     */
    public final void releaseCamera(boolean resetOutput) {
        // A CameraHardwareException from release is logged and not rethrown, so callers cannot
        // tell whether release succeeded.
        try {
            release(resetOutput);
        } catch (CameraHardwareException e) {
            LogUtils.errorWithCause(TAG, ".releaseCamera() - Error while releasing the camera", e);
        }
    }

    /**
     * Delete the media at the given uri, if any
     */
    public static void deleteMedia(Uri mediaUri, ContentResolver contentResolver) {
        // A null uri does nothing.
        if (mediaUri != null)
            contentResolver.delete(mediaUri, null, null);
    }

    /**
     * Insert a new media entry, the uri format is filled with the package name
     */
    public static Uri insertMedia(String mediaStoreUri, Context context) {
        // mediaStoreUri is a format string whose placeholder takes the app's package name; the
        // entry is inserted with no initial values.
        Uri uri = Uri.parse(String.format(Locale.US, mediaStoreUri, context.getPackageName()));
        return context.getContentResolver().insert(uri, null);
    }

    /**
     * The descriptor that openMediaFileDescriptor opened last, held until its recording has
     * stopped and closeMediaFileDescriptor closes it.
     */
    private static ParcelFileDescriptor mediaFileDescriptor;

    /**
     * Opens the entry for writing and returns the raw descriptor, or null when opening fails or
     * yields no descriptor; the ParcelFileDescriptor that owns it is kept in the static field so
     * it stays open after this returns.
     */
    protected static FileDescriptor openMediaFileDescriptor(Uri mediaUri, ContentResolver contentResolver) {
        FileDescriptor fd = null;
        ParcelFileDescriptor pfd;

        try {
            pfd = contentResolver.openFileDescriptor(mediaUri, "w");
            // Replaces the stored reference even when pfd is null, so closeMediaFileDescriptor
            // acts on the descriptor opened last.
            mediaFileDescriptor = pfd;

            if (pfd != null) fd = pfd.getFileDescriptor();
        } catch (FileNotFoundException e) {
            LogUtils.errorWithCause(
                TAG, ".getMediaFileDescriptor() - Error opening media output stream", e);
        }

        return fd;
    }

    /**
     * Closes the descriptor of a stopped recording, so it is no longer valid and the next
     * recording opens a new media entry.
     */
    protected static void closeMediaFileDescriptor() {
        try {
            if (mediaFileDescriptor != null) mediaFileDescriptor.close();
        } catch (IOException e) {
            LogUtils.errorWithCause(TAG, ".closeMediaFileDescriptor() - Error closing media descriptor", e);
        }
        // Cleared even if close threw, so a repeated call does nothing.
        mediaFileDescriptor = null;
    }

    /**
     * The caller owns the returned stream and must close it; null is returned when opening fails.
     */
    public static OutputStream openMediaOutputStream(Uri mediaUri, ContentResolver contentResolver) {
        OutputStream outStream = null;

        try {
            outStream = contentResolver.openOutputStream(mediaUri, "w");
        } catch (FileNotFoundException e) {
            LogUtils.errorWithCause(
                TAG, ".getMediaOutputStream() - Error opening media output stream", e);
        }

        return outStream;
    }

    /**
     * Receives the captured picture as a byte array.
     */
    public static interface PictureCallback {
        void onPictureTaken(byte[] data);
    }

    /**
     * Reports the end of a capture, either success or the error that stopped it.
     */
    public static interface ResultCallback {
        public void onCaptureComplete();
        public void onCaptureError(Throwable e);
    }

    public enum Api {
        LEGACY,
        CAMERA2
    };

    public enum CameraFacing {
        FRONT, BACK, EXTERNAL;

        private static final String CLASS_NAME = CameraFacing.class.getName();
    }

    public static enum CaptureMode {
        PICTURE, VIDEO, GALLERY;

        /**
         * The enum's fully qualified class name is the intent extra key.
         */
        private static final String EXTRA_KEY = CaptureMode.class.getName();

        public final void putInto(Intent intent) {
            // The ordinal is stored, so reordering these constants changes what values already
            // placed in intents decode to.
            intent.putExtra(EXTRA_KEY, ordinal());
        }

        public static CaptureMode fromIntent(Intent intent) {
            // An intent without the extra yields null rather than a default mode.
            if (!intent.hasExtra(EXTRA_KEY)) {
                return null;
            }

            return values()[intent.getIntExtra(EXTRA_KEY, -1)];
        }
    }

    public static final class Size2 {
        public int width, height;
        public float aspectRatio;

        public Size2(Camera.Size s) {
            this(s.width, s.height);
        }

        public Size2(int width, int height) {
            this.width = width;
            this.height = height;
            // Always the long side over the short side, so 1920x1080 and 1080x1920 both give
            // 1.778; it is computed once and not updated if width or height are later reassigned.
            this.aspectRatio = (width > height)? (float) width / height: (float) height / width;
        }

        @Override
        public final String toString() {
            // E.g. "1920x1080", formatted with the US locale so the digits stay ASCII.
            return String.format(Locale.US, "%dx%d", width, height);
        }
    }
}
