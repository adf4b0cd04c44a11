/*
 * Drives one camera through Camera2 for still pictures or video behind the CameraController
 * interface. Callers set the state callback and handler, call open, pass the opened device to
 * setCameraDevice, then call setPreviewSurface, which builds a session whose repeating request
 * lives in the shared requestBuilder. In PICTURE mode, afCaptureCallback waits for the focus and
 * exposure states to settle before captureStillPicture sends one JPEG request to an ImageReader.
 * The reader's listener hands the bytes on and releases the camera. In VIDEO mode a MediaRecorder
 * surface joins the session. Flash, exposure and focus-area calls edit requestBuilder and resubmit
 * it, and release tears everything down.
 */
package io.velsavio.capture.sdk.feature.camera.hardware.legacy;

import static android.hardware.Camera.Parameters.FLASH_MODE_AUTO;
import static android.hardware.Camera.Parameters.FLASH_MODE_OFF;
import static android.hardware.Camera.Parameters.FLASH_MODE_ON;
import static android.hardware.Camera.Parameters.FLASH_MODE_TORCH;

import android.annotation.TargetApi;
import android.content.Context;
import android.database.Cursor;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.hardware.camera2.params.MeteringRectangle;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.Image;
import android.media.ImageReader;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build.VERSION_CODES;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.util.Range;
import android.util.Rational;
import android.util.Size;
import android.view.Surface;
import android.view.SurfaceHolder;

import io.velsavio.capture.sdk.Velsavio;
import io.velsavio.capture.sdk.feature.camera.hardware.CameraController;
import io.velsavio.capture.sdk.feature.camera.hardware.CameraHardwareException;
import io.velsavio.capture.sdk.log.LogUtils;

import java.io.FileDescriptor;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

@TargetApi(VERSION_CODES.LOLLIPOP)
public class Camera2Preview extends CameraController {

    private static final String TAG = Camera2Preview.class.getSimpleName();

    private final String cameraId;
    /**
     * Static metadata for cameraId. It is read for flash support, AF modes, focus distance, stream
     * sizes, the exposure range, metering regions and the sensor size.
     */
    private final CameraCharacteristics characteristics;
    private final Context context;
    /**
     * Fixed for this object. It selects between the VIDEO branch, which uses a MediaRecorder, and
     * the PICTURE branch, which uses an ImageReader, in setPreviewSurface.
     */
    private final CaptureMode captureMode;
    private final CameraManager cameraManager;

    /**
     * Builder for the repeating request. createPreviewRequest replaces it, and the flash, exposure
     * and metering methods edit it and resubmit it through captureSession.
     */
    private CaptureRequest.Builder requestBuilder;

    /**
     * Built once in the constructor and always contains FLASH_MODE_OFF, which is what lets the
     * skip loops in switchToNextFlashMode terminate.
     */
    private ArrayList<String> flashModes;

    /**
     * Filled on first use by getExposureLimits as {max, min, step} of exposure compensation.
     */
    private float[] exposureLimits;
    /**
     * Stored by setStateCallback. open refuses to run while it is null, because openCamera reports
     * the opened device only through this callback.
     */
    private CameraDevice.StateCallback deviceStateCallback;

    /**
     * AF modes from CONTROL_AF_AVAILABLE_MODES. Together with minFocusDistance it drives the
     * fixed-focus shortcut in handleResult.
     */
    private int[] afModes;
    private Float minFocusDistance;

    /**
     * Set by setStateCallback and used for openCamera, the image listener and most capture
     * submissions. Camera2 falls back to the calling thread's Looper when it is null.
     */
    private Handler backgroundHandler;
    /**
     * Given by setCameraDevice and closed and nulled by release. The session callbacks and
     * captureStillPicture return early when it is null, which drops work that arrives after a
     * release.
     */
    CameraDevice cameraDevice;

    private MeteringRectangle focusArea;
    private MediaRecorder recorder;
    /**
     * Created only in PICTURE mode, at the largest JPEG size. captureStillPicture targets its
     * surface, so it must exist before a picture is taken.
     */
    private ImageReader imageReader;
    /**
     * Set only when takePicture finds focus already locked. Cleared by finishPictureProcessing
     * and read by isProcessingPicture.
     */
    private boolean stillCaptureRequested;
    /**
     * Runs on backgroundHandler for each finished JPEG. It copies the bytes, closes the image,
     * passes the bytes to the picture callback and then tears the camera down.
     */
    private ImageReader.OnImageAvailableListener imageAvailableListener = new ImageReader.OnImageAvailableListener() {
        @Override
        public final void onImageAvailable(ImageReader reader) {
            LogUtils.verbose(TAG, ".onImageAvailable() - invoked");
            // acquireNextImage takes the oldest pending image. Closing it right after the copy
            // frees one of the reader's two slots.
            final Image image = reader.acquireNextImage();
            // A JPEG image keeps the whole file in a single plane, so plane 0 holds every byte,
            // and remaining() sizes the copy exactly.
            final ByteBuffer buffer = image.getPlanes()[0].getBuffer();
            final byte[] array = new byte[buffer.remaining()];
            buffer.get(array);
            image.close();

            pictureCallback.onPictureTaken(array);
            /* Unlock focus so it can be used later */
            requestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_CANCEL);
            // Closes the session, device and reader through release(true). Each picture therefore
            // ends the preview, and the camera has to be opened and set up again before the next
            // one.
            stopPreview(true);

        }
    };

    /**
     * The session made by setPreviewSurface, stored in onConfigured. The flash, exposure, metering
     * and picture methods submit through it and need it to be non-null.
     */
    private CameraCaptureSession captureSession;
    /**
     * Set through setCameraOpen and cleared on release. A PICTURE session is only created, and
     * onConfigured only proceeds, while it is true.
     */
    boolean sessionReady;

    private CaptureRequest previewRequest;
    private int captureState;

    /**
     * Feeds every partial and total result into handleResult. It is attached to the PICTURE
     * repeating request, the focus-cancel capture in setMeteringArea and the trigger capture in
     * takePicture.
     */
    private CameraCaptureSession.CaptureCallback afCaptureCallback = new CameraCaptureSession.CaptureCallback() {
        // Advances captureState from one result. Switching to STATE_PICTURE_TAKEN before
        // captureStillPicture matters: the partial and total results of a frame, and later
        // repeating frames, all reach this method, and each would otherwise send another still
        // capture.
        private void handleResult(final CaptureResult result) {
            switch (captureState) {
                case STATE_PREVIEW: {
                    // In preview, any result means frames are flowing, which is what isCameraReady
                    // reports.
                    if (!captureStarted) {
                        captureStarted = true;
                    }
                    break;
                }
                case STATE_WAITING_LOCK: {
                    LogUtils.verbose(TAG, "STATE_WAITING_LOCK: result is " + result);
                    final Integer afState = result.get(CaptureResult.CONTROL_AF_STATE);
                    LogUtils.verbose(TAG, ".process() - afState is " + afState);
                    // Either locked state ends the wait. AF has finished its scan whether or not
                    // it found focus, so the picture is taken either way.
                    if (afState != null && (CameraMetadata.CONTROL_AF_STATE_FOCUSED_LOCKED == afState
                            || CameraMetadata.CONTROL_AF_STATE_NOT_FOCUSED_LOCKED == afState)) {
                        final Integer aeState = result.get(CaptureResult.CONTROL_AE_STATE);
                        LogUtils.verbose(TAG, ".process() - aeState is " + aeState);
                        if (aeState == null || aeState == CaptureResult.CONTROL_AE_STATE_CONVERGED) {
                            captureState = STATE_PICTURE_TAKEN;

                        }
                        captureState = STATE_PICTURE_TAKEN;
                        captureStillPicture();
                    } else if (afState != null && afModes.length == 1 && minFocusDistance != null
                            && minFocusDistance == 0) {
                        /* Fixed focus lens*/
                        captureState = STATE_PICTURE_TAKEN;
                        // A lens with a single AF mode and a minimum focus distance of 0 does not
                        // wait for a lock. The first result that carries any AF state is enough to
                        // shoot.
                        captureStillPicture();
                    }
                    break;
                }
                case STATE_WAITING_PRECAPTURE: {
                    /* ae is in precapture state */
                    LogUtils.verbose(TAG, "STATE_WAITING_PRECAPTURE: result is " + result);
                    final Integer aeState = result.get(CaptureResult.CONTROL_AE_STATE);
                    // Moves on once AE has entered precapture or asks for flash. A result with no
                    // AE state is treated as already being there.
                    if (aeState == null || aeState == CaptureResult.CONTROL_AE_STATE_PRECAPTURE
                            || aeState == CaptureRequest.CONTROL_AE_STATE_FLASH_REQUIRED) {
                        captureState = STATE_WAITING_NON_PRECAPTURE;
                    }
                    break;
                }
                case STATE_WAITING_NON_PRECAPTURE: {
                    LogUtils.verbose(TAG, "STATE_WAITING_NON_PRECAPTURE: result is " + result);
                    final Integer aeState = result.get(CaptureResult.CONTROL_AE_STATE);
                    // Precapture is over when AE reports any other state, or no state, and the
                    // picture is then taken.
                    if (aeState == null || aeState != CaptureResult.CONTROL_AE_STATE_PRECAPTURE) {
                        captureState = STATE_PICTURE_TAKEN;
                        captureStillPicture();
                    }
                    break;
                }
                default: {
                    break;
                }
            }
        }

        // Partial results are handled as well, so an AF lock can be seen before the frame's total
        // result arrives.
        @Override
        public final void onCaptureProgressed(final CameraCaptureSession session,
                final CaptureRequest request, final CaptureResult partialResult) {
            LogUtils.verbose(TAG, ".onCaptureProgressed() - invoked");
            handleResult(partialResult);
        }

        @Override
        public final void onCaptureCompleted(final CameraCaptureSession session,
                final CaptureRequest request,
                final TotalCaptureResult result) {
            LogUtils.verbose(TAG, ".onCaptureCompleted() - invoked");
            handleResult(result);
        }

    };

    /**
     * Still-capture states, set in setPreviewSurface, takePicture, setMeteringArea and
     * handleResult. The path is PREVIEW, then WAITING_LOCK, optionally WAITING_PRECAPTURE and
     * WAITING_NON_PRECAPTURE, then PICTURE_TAKEN. PICTURE_TAKEN has no case, so later results are
     * ignored until the state is reset.
     */
    private static final int STATE_PREVIEW = 0;
    private static final int STATE_WAITING_LOCK = 1;
    private static final int STATE_WAITING_PRECAPTURE = 2;
    private static final int STATE_WAITING_NON_PRECAPTURE = 3;
    private static final int STATE_PICTURE_TAKEN = 4;
    /**
     * True once a frame has started since the last release or picture request. The same flag is
     * read by isCameraReady and written by setCameraReady.
     */
    boolean captureStarted;
    /**
     * Session callback for PICTURE mode. onConfigured stores the session, switches AF to
     * continuous-picture, re-applies the saved flash mode and starts the repeating preview with
     * afCaptureCallback attached.
     */
    CameraCaptureSession.StateCallback previewSessionCallback = new CameraCaptureSession.StateCallback() {

        @Override
        public void onConfigured(final CameraCaptureSession session) {
            // release clears sessionReady, so a session that finishes configuring
            // after a release is dropped here.
            if (cameraDevice == null || !sessionReady) {
                /* Camera got closed while session was configuring */
                return;
            }

            // Stored before applyFlashMode, which submits through captureSession and needs it set.
            captureSession = session;

            try {
                // Continuous picture focus, then re-apply the stored flash mode
                requestBuilder.set(CaptureRequest.CONTROL_AF_MODE,
                        CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
                applyFlashMode(getFlashMode());

                // applyFlashMode has already started a repeating request. This one replaces it
                // with the same settings and keeps the built request in previewRequest.
                previewRequest = requestBuilder.build();
                captureSession.setRepeatingRequest(previewRequest, afCaptureCallback,
                        backgroundHandler);
            } catch (final CameraAccessException e) {
                LogUtils.errorWithCause(TAG,
                        "CameraAccessException caught while prepare a capture session", e);
            }
        }

        @Override
        public final void onClosed(final CameraCaptureSession session) {
            super.onClosed(session);
            LogUtils.verbose(TAG,
                    "CameraCaptureSession.StateCallback().onClosed() - capture session has been closed");
        }

        @Override
        public final void onConfigureFailed(final CameraCaptureSession session) {
            Log.e(TAG, ".onConfigureFailed() - error, failed to set config");
        }

    };

    /**
     * Session callback for the VIDEO session built in setPreviewSurface. It stores the session and
     * starts the repeating request that feeds both the preview and recorder surfaces.
     */
    CameraCaptureSession.StateCallback stillSessionCallback = new CameraCaptureSession.StateCallback() {
        @Override
        public void onConfigured(CameraCaptureSession session) {
            // The session is stored even when the device is already gone, so a later release can
            // still close it.
            captureSession = session;

            if (null == cameraDevice) {
                // The camera is already closed
                return;
            }


            // When the session is ready
            try {
                // Automatic control mode with auto exposure for the preview.
                requestBuilder.set(CaptureRequest.CONTROL_MODE, CameraMetadata.CONTROL_MODE_AUTO);
                requestBuilder
                        .set(CaptureRequest.CONTROL_AE_MODE, CameraMetadata.CONTROL_AE_MODE_ON);

                // applyFlashMode submits a repeating request with the callback it chooses. The
                // request below then replaces it with CaptureStartedCallback attached.
                applyFlashMode(getFlashMode());

                // Repeating frames feed both targets added in setPreviewSurface.
                // CaptureStartedCallback marks captureStarted on the first frame.
                captureSession.setRepeatingRequest(requestBuilder.build(),
                        new CaptureStartedCallback(Camera2Preview.this), backgroundHandler);
            } catch (final CameraAccessException e) {
                LogUtils.errorWithCause(TAG,
                        ".updatePreview() - Exception caught while trying to update the preview",
                        e);
            }
        }

        @Override
        public void onConfigureFailed(
                CameraCaptureSession cameraCaptureSession) {
            Log.e(TAG, ".onConfigureFailed() - error, failed to set config");
        }

        @Override
        public final void onClosed(final CameraCaptureSession session) {
            super.onClosed(session);
            LogUtils.verbose(TAG,
                    "CameraCaptureSession.StateCallback().onClosed() - capture session has been closed");
        }
    };

    /**
     * Used by applyFlashMode outside picture mode. It only marks captureStarted when a frame
     * starts, in the same way as CaptureStartedCallback.
     */
    private CameraCaptureSession.CaptureCallback previewCaptureCallback = new CameraCaptureSession.CaptureCallback() {

        @Override
        public final void onCaptureStarted(final CameraCaptureSession session,
                final CaptureRequest request,
                final long timestamp, final long frameNumber) {
            super.onCaptureStarted(session, request, timestamp, frameNumber);
            LogUtils.verbose(TAG, ".onCaptureStarted() - invoked");
            if (!captureStarted) {
                captureStarted = true;
            }
        }

    };
    /**
     * Stored by setPreviewSize and returned by getVideoSize. The recorder's own size is chosen
     * separately into videoSize.
     */
    private int previewWidth;
    private int previewHeight;
    private Size videoSize;
    /**
     * Media entry created by getOutputFileDescriptor and returned by getOutputUri. release(true)
     * deletes the entry if it is empty and then forgets it.
     */
    private Uri videoUri;
    /**
     * The listener that setRecordingCallback stores. recordingCallback is the copy that
     * onRecorderInfo reads: setPreviewSurface sets it and stopRecording nulls it.
     */
    private CameraController.ResultCallback recordingErrorListener;
    private CameraController.ResultCallback recordingCallback;
    /**
     * Stored by setPictureSize and returned by getPictureSize. The ImageReader size in
     * setPreviewSurface does not use it.
     */
    private Size2 desiredSize;
    private Size2 secondarySize;
    /**
     * Replaced by each takePicture call and invoked from the image listener with the JPEG bytes.
     */
    private CameraController.PictureCallback pictureCallback;
    /**
     * Opened lazily by getOutputFileDescriptor and reused while valid() holds. release(true) drops
     * it.
     */
    private FileDescriptor outputFileDescriptor;
    /**
     * Set by setMeteringArea. While it is true, takePicture skips the AF trigger and shoots at
     * once.
     */
    private boolean focusLocked;
    /**
     * Only stored by setRecording and read by isRecording. Starting and stopping the recorder do
     * not change it.
     */
    private boolean recording;

    /**
     * Reads the static characteristics once: the flash list, the AF modes and the minimum focus
     * distance. The fields are assigned before isFlashSupported runs, because that method reads
     * characteristics.
     */
    public Camera2Preview(final String cameraId, final CameraCharacteristics characteristics,
            final Context context, final CaptureMode captureMode, final CameraFacing cameraFacing,
            final CameraManager cameraManager)
            {
        super(captureMode, cameraFacing, Api.CAMERA2, context);
        this.cameraId = cameraId;
        this.characteristics = characteristics;
        this.context = context;
        this.captureMode = captureMode;
        this.cameraManager = cameraManager;
        flashModes = new ArrayList<>();

        // The list order OFF, AUTO, ON, TORCH is the cycle order that switchToNextFlashMode
        // follows.
        if (isFlashSupported()) {
            flashModes.add(FLASH_MODE_OFF);
            flashModes.add(FLASH_MODE_AUTO);
            flashModes.add(FLASH_MODE_ON);
            flashModes.add(FLASH_MODE_TORCH);
        } else {
            flashModes.add(FLASH_MODE_OFF);
        }

        afModes = this.characteristics.get(CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES);

        minFocusDistance = this.characteristics.get(CameraCharacteristics.LENS_INFO_MINIMUM_FOCUS_DISTANCE);
            }

    /**
     * Builds the capture session for the current mode. It needs setCameraDevice first, and PICTURE
     * mode also needs setCameraOpen(true). Errors are logged, not thrown.
     */
    @Override
    public final void setPreviewSurface(final Surface sfc) {

        if (captureMode == CaptureMode.VIDEO) {
            /* Set up media recorder */
            try {

                // Copies the listener given to setRecordingCallback, so setRecordingCallback must come
                // first for max-duration notices to be delivered.
                recordingCallback = recordingErrorListener;

                // A new recorder is made on every call. release is what frees the previous one.
                recorder = new MediaRecorder();

                // videoSize is taken from the sizes the device can feed to a MediaRecorder, using
                // the rule in chooseVideoSize.
                videoSize = chooseVideoSize(
                        getStreamConfigurationMap().getOutputSizes(MediaRecorder.class));

                LogUtils.verbose(TAG, String
                        .format(".setUpMediaRecorder() - size reported as - h: %d, w: %d",
                                videoSize.getHeight(), videoSize.getWidth()));

                // MediaRecorder needs its sources set before the output format, and the format
                // before the file, encoders and size. prepare comes last, and getSurface only
                // works after it.
                recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                recorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
                recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);

                recorder.setOutputFile(getOutputFileDescriptor());
                // 10,000,000 bit/s is 10 Mbit/s, recorded at 30 frames per second.
                recorder.setVideoEncodingBitRate(10000000);
                recorder.setVideoFrameRate(30);
                recorder.setVideoSize(videoSize.getWidth(), videoSize.getHeight());
                recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
                recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                // setMaxDuration takes milliseconds, so the value from Velsavio.getCameraMode() is
                // used as seconds. For example, 15 becomes 15000.
                recorder.setMaxDuration(Velsavio.getCameraMode() * 1000);

                // The info listener forwards only the what code. onRecorderInfo reacts only to the
                // max-duration notice.
                recorder.setOnInfoListener((mediaRecorder, what, extra) -> onRecorderInfo(what));
                recorder.prepare();

                List<Surface> surfaces = new ArrayList<>();

                LogUtils.verbose(TAG,
                        ".setupVideoPreview() - attempting to create capture request for device - "
                                + cameraDevice);

                // Set up Surface for camera preview output
                createPreviewRequest(CameraDevice.TEMPLATE_RECORD);
                requestBuilder.addTarget(sfc);
                surfaces.add(sfc);

                // Set up Surface for the MediaRecorder
                final Surface recorderSurface = recorder.getSurface();
                requestBuilder.addTarget(recorderSurface);
                surfaces.add(recorderSurface);

                // Each target added to requestBuilder is also in surfaces, because a request may
                // only target outputs given when the session was created. stillSessionCallback
                // receives the configured session.
                cameraDevice.createCaptureSession(surfaces, stillSessionCallback, backgroundHandler);

            } catch (final CameraAccessException e) {
                LogUtils.errorWithCause(TAG,
                        ".setupVideoPreview() - Exception caught while creating capture session",
                        e);
            } catch (final IOException e) {
                LogUtils.errorWithCause(TAG,
                        ".setupVideoPreview() - Exception caught while setting up media recorder",
                        e);
            }

        } else if (captureMode == CaptureMode.PICTURE) {
            final StreamConfigurationMap map = getStreamConfigurationMap();
            if (map == null) {
                Log.e(TAG,
                        ".createLollipopCameraPreviewSession() - cannot get stream map - something is wrong - returning");
            } else {

                // Picks the largest JPEG size by area. For example, 4032x3024 (12,192,768 pixels)
                // beats 3840x2160 (8,294,400 pixels).
                final Size largest = Collections.max(
                        Arrays.asList(map.getOutputSizes(ImageFormat.JPEG)),
                        new SizeAreaComparator());
                // maxImages 2 lets one image wait while another is filled. The listener closes
                // each image after copying it.
                imageReader = ImageReader.newInstance(largest.getWidth(),
                        largest.getHeight(), ImageFormat.JPEG, /*maxImages*/2);
                imageReader.setOnImageAvailableListener(imageAvailableListener, backgroundHandler);

                // Without setCameraOpen(true) the reader is made but no session is created, and a
                // later call makes a new reader.
                if (sessionReady) {
                    try {
                        createPreviewRequest(CameraDevice.TEMPLATE_PREVIEW);
                        requestBuilder.addTarget(sfc);
                        // Reset so that results from the new session only mark the camera ready
                        // until takePicture starts a lock.
                        captureState = STATE_PREVIEW;
                        // With a null handler, Camera2 calls previewSessionCallback on the calling
                        // thread's Looper rather than on backgroundHandler.
                        cameraDevice.createCaptureSession(Arrays.asList(sfc, imageReader.getSurface()),
                                previewSessionCallback, null);

                    } catch (final CameraAccessException e) {
                        LogUtils.errorWithCause(TAG,
                                ".createLollipopCameraPreviewSession() - CameraAccessException caught while attempting to create a preview session",
                                e);
                    }
                }
            }
        }
    }

    @Override
    public final void setPreviewSize(final int width, final int height) {
        if (captureSession != null) {
            throw new RuntimeException();
        }
        previewWidth = width;
        previewHeight = height;
    }

    @Override
    public final void open() throws CameraHardwareException {

        // Only the callback is checked. A null backgroundHandler makes openCamera deliver on the
        // calling thread's Looper.
        if (deviceStateCallback == null) {
            throw new CameraHardwareException(
                    String.format(
                            "StateCallback and Handler cannot be null: %s",
                            deviceStateCallback));
        }

        try {

            // The opened device is reported asynchronously to deviceStateCallback. A failure here
            // is logged and thrown, as no callback will follow.
            cameraManager.openCamera(cameraId, deviceStateCallback, backgroundHandler);
        } catch (SecurityException e) {
            LogUtils.errorWithCause(TAG,
                    ".open() - Security exception caught while opening the camera", e);
            throw new CameraHardwareException(e);
        } catch (CameraAccessException e) {
            LogUtils.errorWithCause(TAG,
                    ".open() - Camera access exception caught while opening the camera", e);
            throw new CameraHardwareException(e);
        }

    }

    @Override
    public final void stopPreview(boolean releaseCamera) {
        try {
            release(true);
        } catch (final CameraHardwareException e) {
            LogUtils.errorWithCause(TAG,
                    ".stopPreview() - Exception caught while stopping the preview", e);
        }
    }

    /**
     * Replaces requestBuilder with a fresh builder from the template, so flash, focus, region and
     * exposure settings made earlier are lost, and onConfigured re-applies the flash mode. A
     * missing or closed device becomes CameraAccessException(CAMERA_DISCONNECTED), so callers
     * handle a single exception type.
     */
    private void createPreviewRequest(final int template) throws CameraAccessException {

        LogUtils.verbose(TAG,
                ".createPreviewCaptureRequest() - entered - device is "
                        + cameraDevice);

        if (cameraDevice == null) {
            throw new CameraAccessException(CameraAccessException.CAMERA_DISCONNECTED);
        }
        try {
            requestBuilder = cameraDevice.createCaptureRequest(template);

        } catch (final IllegalStateException e) {
            LogUtils.errorWithCause(TAG,
                    ".createPreviewCaptureRequest() - exception caught while creatingCaptureRequest - camera obj is "
                            + cameraDevice, e);
            throw new CameraAccessException(CameraAccessException.CAMERA_DISCONNECTED);
        }

    }

    /* Notifies the recording callback once the maximum duration has been reached */
    void onRecorderInfo(final int what) {
        // stopRecording nulls recordingCallback before stopping, so a limit reached during stop is
        // not reported.
        if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED && recordingCallback != null) {
            recordingCallback.onCaptureComplete();
        }
    }

    @Override
    public final List<Size2> getSupportedPreviewSizes(final int currentWidth, final int currentHeight) {
        final StreamConfigurationMap configurationMap = getStreamConfigurationMap();
        // Choose the sizes for camera preview and video recording
        final Size[] choices = configurationMap.getOutputSizes(SurfaceTexture.class);
        Size sizes = null;
        List<Size> biggerEnough = new ArrayList<Size>();
        for (Size option : choices) {
            if (option.getWidth() >= currentWidth && option.getHeight() >= currentHeight) {
                biggerEnough.add(option);
            }
        }

        // Pick the smallest of those, assuming we found any
        if (biggerEnough.size() > 0) {
            sizes = Collections.min(biggerEnough, new SizeAreaComparator());
        } else {
            Log.e(TAG, "Couldn't find any suitable preview size");
            sizes = choices[0];
        }

        final ArrayList<Size2> sizeList = new ArrayList<>();
        sizeList.add(new Size2(sizes.getWidth(), sizes.getHeight()));
        return sizeList;
    }

    @Override
    public final List<Size2> getSupportedPictureSizes() {
        return null;
    }

    @Override
    public final List<Size2> getSupportedVideoSizes() {
        return null;
    }

    /**
     * Returns the first size, in the device's order, that is at most 1080 high with a width/height
     * ratio within 0.001 of 16/9. 1920x1080 gives 1.7778 and is taken, 3840x2160 is too high, and
     * 1440x1080 (1.333) is off ratio. If nothing matches, the last listed size is returned.
     */
    private static Size chooseVideoSize(final Size[] choices) {
        for (Size size : choices) {
            LogUtils.verbose(TAG,
                    String.format(
                            ".chooseVideoSize() - getting size from the list [w=%d, h=%d]",
                            size.getWidth(), size.getHeight()));
            if (size.getHeight() <= 1080
                    && !(Math.abs((double) size.getWidth() / size.getHeight()
                        - (double) 16 / 9) > 0.001)) {
                return size;
            }
        }
        return choices[choices.length - 1];
    }

    @Override
    public final Size2 getVideoSize() {
        return new Size2(previewWidth, previewHeight);
    }

    @Override
    public final void setVideoSize(final Size2 desiredSize) {
        this.secondarySize = desiredSize;
    }

    /**
     * Uses the recorder and output prepared in setPreviewSurface and the listener stored by
     * setRecordingCallback.
     */
    @Override
    public final boolean startRecording(FileDescriptor outputFileDescriptor,
            ResultCallback recordingErrorListener, final int maxTime) {
        boolean started = false;
        try {
            // start throws IllegalStateException when the recorder was not prepared. The error
            // then goes to the listener from setRecordingCallback, and false is returned.
            recorder.start();
            started = true;
        } catch (final IllegalStateException e) {
            LogUtils.errorWithCause(TAG, ".startVideoCapture() - failed to start video capturing",
                    e);
            this.recordingErrorListener.onCaptureError(e);
        }
        return started;
    }

    @Override
    public final boolean stopRecording(final Uri videoUri) {
        recordingCallback = null;
        boolean isEmpty = false;
        if (recorder != null) {
            try {
                recorder.stop();
                isEmpty = false;
            } catch (final RuntimeException e) {
                LogUtils.errorWithCause(TAG,
                        "Error caught while stopping recording - data is probably empty as stop was called too soon",
                        e);
                deleteMedia(videoUri, context.getContentResolver());
                isEmpty = true;
            }
            try {
                release(false);
            } catch (final CameraHardwareException e) {
                LogUtils.errorWithCause(TAG, "Error caught while releasing the camera", e);
            }
        }
        return !isEmpty;
    }

    @Override
    public final Camera.Parameters getParameters() {
        return null;
    }

    @Override
    public final void applyParameters(final Camera.Parameters parameters) {

    }

    @Override
    public final String switchToNextFlashMode() {
        final String currentFlashMode = getFlashMode();
        String newFlashMode;
        if (flashModes.size() == 0) {
            newFlashMode = FLASH_MODE_OFF;
        } else {
            int index = (flashModes.indexOf(currentFlashMode) + 1) % flashModes.size();
            String currentModeFromList = flashModes.get(index);

            if (isPictureMode()) {
                // exclude torch mode
                while (currentModeFromList.equals(FLASH_MODE_TORCH)) {
                    index = (flashModes.indexOf(currentModeFromList) + 1) % flashModes.size();
                    currentModeFromList = flashModes.get(index);
                }
            } else {
                // exclude non-torch modes except for OFF
                while (!currentModeFromList.equals(FLASH_MODE_TORCH) && !currentModeFromList
                        .equals(FLASH_MODE_OFF)) {
                    index = (flashModes.indexOf(currentModeFromList) + 1) % flashModes.size();
                    currentModeFromList = flashModes.get(index);
                }
            }

            // Stored under getFlashModeKey, so getFlashMode and the next session's onConfigured
            // both pick up this choice.
            prefs.edit().putString(getFlashModeKey(), flashModes.get(index)).commit();
            newFlashMode = flashModes.get(index);
            applyFlashMode(newFlashMode);
        }
        return newFlashMode;
    }

    /**
     * Maps a flash mode onto the request. AUTO and ON work through the AE mode with FLASH_MODE
     * left OFF, TORCH keeps AE on and sets FLASH_MODE to TORCH, and OFF turns both off. An unknown
     * string leaves the builder unchanged but still resubmits it. requestBuilder and
     * captureSession must both exist.
     */
    private void applyFlashMode(String flashMode) {
        if (flashMode.equals(FLASH_MODE_OFF)) {
            requestBuilder.set(CaptureRequest.CONTROL_AE_MODE,
                    CaptureRequest.CONTROL_AE_MODE_ON);
            requestBuilder
                    .set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_OFF);
        } else if (flashMode.equals(FLASH_MODE_AUTO)) {
            requestBuilder.set(CaptureRequest.CONTROL_AE_MODE,
                    CaptureRequest.CONTROL_AE_MODE_ON_AUTO_FLASH);
            requestBuilder
                    .set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_OFF);
        } else if (flashMode.equals(FLASH_MODE_ON)) {
            requestBuilder.set(CaptureRequest.CONTROL_AE_MODE,
                    CaptureRequest.CONTROL_AE_MODE_ON_ALWAYS_FLASH);
            requestBuilder
                    .set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_OFF);
        } else if (flashMode.equals(FLASH_MODE_TORCH)) {
            requestBuilder.set(CaptureRequest.CONTROL_AE_MODE,
                    CaptureRequest.CONTROL_AE_MODE_ON);
            requestBuilder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_TORCH);
        }
        try {
            // The repeating request is replaced so the change takes effect at once. In picture
            // mode afCaptureCallback stays attached, so the capture state machine keeps receiving
            // results.
            captureSession
                    .setRepeatingRequest(requestBuilder.build(),
                            (isPictureMode() ? afCaptureCallback : previewCaptureCallback),
                            backgroundHandler);

            // onSetupComplete runs after each successful flash change, including the one made
            // during session setup.
            if (legacyListener != null) {
                /*Notify listener of flash mode changed */
                legacyListener.onSetupComplete();
            }
        } catch (final CameraAccessException e) {
            LogUtils.errorWithCause(TAG,
                    ".setFlashMode() - Exception caught while setting the capture session request",
                    e);
        }

    }

    @Override
    public final String getFlashMode() {
        // Falls back to the string off when no mode has been saved yet.
        return prefs.getString(getFlashModeKey(), "off");
    }

    @Override
    public final boolean isCameraReady() {
        return captureStarted;
    }

    @Override
    public final void finishPictureProcessing() {
        stillCaptureRequested = false;
    }

    @Override
    public final boolean hasMultipleCameras() {
        boolean res;
        try {
            res = cameraManager.getCameraIdList().length > 1;
        } catch (final CameraAccessException e) {
            LogUtils.errorWithCause(TAG,
                    ".hasMultipleCameras() - Exception caught while getting camera id list",
                    e);
            res = false;
        }
        return res;
    }

    @Override
    public final void setPreviewDisplay(final SurfaceHolder holder) {

    }

    @Override
    public final float[] getExposureLimits() {
        if (exposureLimits == null && characteristics != null) {
            final Range<Integer> compensationRange = characteristics
                    .get(CameraCharacteristics.CONTROL_AE_COMPENSATION_RANGE);
            final Rational compensationSteps = characteristics
                    .get(CameraCharacteristics.CONTROL_AE_COMPENSATION_STEP);

            exposureLimits = new float[3];

            if (compensationRange != null && compensationSteps != null) {
                exposureLimits[0] = compensationRange.getUpper();
                exposureLimits[1] = compensationRange.getLower();
                exposureLimits[2] = (float) compensationSteps.floatValue();
            }
        }
        LogUtils.verbose(TAG, ".onGetCameraExposureLimitAndSteps() - "
                + "returning compensation max " + exposureLimits[0] + ", min " + exposureLimits[1]
                + " with steps " + exposureLimits[2]);
        return exposureLimits;

    }

    @Override
    public final void setExposureCompensation(final double compensation) {
        // The value is in device steps and is cast to int, which drops the fraction toward zero:
        // 2.7 becomes 2 and -2.7 becomes -2. The new repeating request carries no capture
        // callback.
        requestBuilder.set(CaptureRequest.CONTROL_AE_EXPOSURE_COMPENSATION, (int) compensation);
        try {
            captureSession
                    .setRepeatingRequest(requestBuilder.build(), null,
                            backgroundHandler);
        } catch (CameraAccessException e) {
            LogUtils.errorWithCause(TAG,
                    ".setExposureCompensation() - Exception caught while setting exposure compensation",
                    e);
        }
    }

    /**
     * Only checks support; nothing is set. VIDEO mode accepts just OFF and TORCH, matching the
     * cycle in switchToNextFlashMode.
     */
    @Override
    public final boolean isFlashModeSupported(final String flashMode) {
        boolean retVal;
        if (isPictureMode()) {
            retVal = flashModes != null && flashModes.contains(flashMode);
        } else {
            retVal = (flashMode.equals(FLASH_MODE_OFF) || flashMode.equals(FLASH_MODE_TORCH))
                    && flashModes != null && flashModes.contains(flashMode);
        }
        return retVal;
    }

    @Override
    public final void startAutoFocus(final Camera.AutoFocusCallback callback) {

    }

    @Override
    public final void reopenAndStartPreview() {

    }

    @Override
    public final boolean isFocusAreaSupported() {
        return hasMaxRegions(CameraCharacteristics.CONTROL_MAX_REGIONS_AF);
    }

    /**
     * Reads a maximum-regions key. A value of 0, a missing key or missing characteristics all
     * count as unsupported.
     */
    private boolean hasMaxRegions(final CameraCharacteristics.Key<Integer> maxRegionsKey) {
        if (characteristics != null) {
            final Integer value = characteristics.get(maxRegionsKey);
            return value != null && value > 0;
        }
        return false;
    }

    /**
     * Tap-to-focus: cancel any running AF scan, point the AE and AF regions at area where
     * supported, switch to AF_MODE_AUTO, then trigger a scan. Afterwards focusLocked lets
     * takePicture shoot without its own lock sequence. Camera2 expects region coordinates in the
     * sensor active array, which getSensorArraySize returns.
     */
    @Override
    public final void setMeteringArea(final MeteringRectangle area) {
        focusArea = area;

        /* Cancel any ongoing auto focus */
        requestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER,
                CaptureRequest.CONTROL_AF_TRIGGER_CANCEL);
        try {
            // The cancel goes out as a one-shot capture before the new regions are set, so a scan
            // still running over the old area stops first. captureState then returns to PREVIEW.
            captureSession
                    .capture(requestBuilder.build(), afCaptureCallback, backgroundHandler);
            captureState = STATE_PREVIEW;
        } catch (CameraAccessException e) {
            LogUtils.errorWithCause(TAG,
                    ".setLollipopFocusArea() - Exception caught while cancelling auto focus", e);
        }

        // A region is set only when the device accepts at least one of that kind. The same
        // rectangle is used for both AE and AF.
        if (hasMaxRegions(CameraCharacteristics.CONTROL_MAX_REGIONS_AE)) {
            requestBuilder
                    .set(CaptureRequest.CONTROL_AE_REGIONS, new MeteringRectangle[]{area});
        }

        if (hasMaxRegions(CameraCharacteristics.CONTROL_MAX_REGIONS_AF)) {
            requestBuilder
                    .set(CaptureRequest.CONTROL_AF_REGIONS, new MeteringRectangle[]{area});

            requestBuilder
                    .set(CaptureRequest.CONTROL_AF_MODE,
                            CameraMetadata.CONTROL_AF_MODE_AUTO);
        }

        /* Centralize around focus point with metering */
        requestBuilder
                .set(CaptureRequest.CONTROL_AF_TRIGGER, CameraMetadata.CONTROL_AF_TRIGGER_START);
        try {
            captureSession.capture(requestBuilder.build(), null, backgroundHandler);
            // The trigger goes back to IDLE before the repeating request is set. Otherwise every
            // repeated frame would carry START and restart the scan.
            requestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER,
                    CameraMetadata.CONTROL_AF_TRIGGER_IDLE);
            captureSession.setRepeatingRequest(requestBuilder.build(),
                    null, backgroundHandler);
            // Set as soon as the requests are submitted, without waiting for AF to report a lock.
            focusLocked = true;
        } catch (CameraAccessException e) {
            LogUtils.errorWithCause(TAG,
                    ".setLollipopFocusArea() - Exception caught while setting the capture session request",
                    e);
        }


    }

    @Override
    public final void takePicture(final PictureCallback callback) {
        this.pictureCallback = callback;
        if (!focusLocked) {
            /* Run precapture metering */
            try {

                requestBuilder
                        .set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_START);
                captureState = STATE_WAITING_LOCK;
                captureSession
                        .capture(requestBuilder.build(), afCaptureCallback, backgroundHandler);

            } catch (CameraAccessException e) {
                LogUtils.errorWithCause(TAG,
                        ".lockFocus() - Exception caught while capture a photo", e);
            }
        } else {
            stillCaptureRequested = true;
            captureStillPicture();
        }
        // Cleared so that isCameraReady reports false while the picture is under way.
        captureStarted = false;
    }

    /**
     * Sends one still request aimed only at imageReader, and the JPEG arrives through
     * imageAvailableListener. The AF mode, AE mode and exposure compensation are copied from the
     * preview builder, so the AUTO and ON flash modes carry over, while FLASH_MODE itself is not
     * copied.
     */
    private void captureStillPicture() {
        try {
            if (null == cameraDevice) {
                return;
            }
            // This is the CaptureRequest.Builder that we use to take a picture.
            final CaptureRequest.Builder captureBuilder =
                    cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE);
            captureBuilder.addTarget(imageReader.getSurface());

            // Use the same AE and AF modes and exposure compensation as the preview.
            captureBuilder.set(CaptureRequest.CONTROL_AF_MODE,
                    requestBuilder.get(CaptureRequest.CONTROL_AF_MODE));
            captureBuilder.set(CaptureRequest.CONTROL_AE_MODE,
                    requestBuilder.get(CaptureRequest.CONTROL_AE_MODE));
            captureBuilder.set(CaptureRequest.CONTROL_AE_EXPOSURE_COMPENSATION,
                    requestBuilder.get(CaptureRequest.CONTROL_AE_EXPOSURE_COMPENSATION));


            CameraCaptureSession.CaptureCallback captureCallback
                    = new CameraCaptureSession.CaptureCallback() {

                @Override
                public void onCaptureCompleted(CameraCaptureSession session,
                        CaptureRequest request,
                        TotalCaptureResult result) {
                    LogUtils.verbose(TAG, "CaptureCallback.onCaptureCompleted() - invoked");
                }
            };

            // Repeating preview frames are stopped so they do not queue ahead of the still. They
            // are not restarted here, because the image listener releases the camera.
            captureSession.stopRepeating();
            captureSession.capture(captureBuilder.build(), captureCallback, null);
        } catch (CameraAccessException e) {
            LogUtils.errorWithCause(TAG,
                    ".captureStillPicture() - Exception caught while capture a photo", e);
        }
    }

    @Override
    public final void applyCameraParameters() {

    }

    @Override
    public final boolean isFlashSupported() {
        Boolean flashSupported = characteristics
                .get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
        LogUtils.verbose(TAG, ".isFlashSupported() - flashSupported returned " + flashSupported);
        return flashSupported != null ? flashSupported : false;
    }

    @Override
    public final void setCameraDevice(CameraDevice device) {
        this.cameraDevice = device;
    }

    /**
     * Only stores the listener. setPreviewSurface copies it into recordingCallback, so this call
     * must come before that.
     */
    @Override
    public final void setRecordingCallback(CameraController.ResultCallback recordingErrorListener) {
        this.recordingErrorListener = recordingErrorListener;
    }

    /**
     * Returns null when characteristics are missing or the device lacks the key.
     */
    private StreamConfigurationMap getStreamConfigurationMap() {
        StreamConfigurationMap configurationMap = null;
        if (characteristics != null) {
            configurationMap = characteristics
                    .get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
        }
        return configurationMap;
    }

    @Override
    public final Rect getSensorArraySize() {
        return characteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
    }

    @Override
    public final FileDescriptor getOutputFileDescriptor() {
        if (outputFileDescriptor == null || !outputFileDescriptor.valid()) {
            videoUri = insertMedia("content://%s.seenitprovider/video", context);
            outputFileDescriptor = openMediaFileDescriptor(videoUri,
                    context.getContentResolver());
        }
        return outputFileDescriptor;
    }

    @Override
    public final Uri getOutputUri() {
        return videoUri;
    }

    @Override
    public final Size2 getPreviewSize() {
        return null;
    }

    @Override
    public final void setPictureSize(final Size2 size) {
        desiredSize = size;
    }

    @Override
    public final Size2 getPictureSize() {
        return desiredSize;
    }

    /* Closes the camera; optionally deletes the recorded media if it is empty */
    @Override
    public final void release(final boolean resetFileDescriptor)
            throws CameraHardwareException {
        captureStarted = false;
        // The session is closed before its device. Both are nulled so that the early-return checks
        // in the callbacks and in captureStillPicture see a released camera.
        if (captureSession != null) {
            captureSession.close();
            captureSession = null;
        }


        if (cameraDevice != null) {
            cameraDevice.close();
            cameraDevice = null;
        }

        if (imageReader != null) {
            imageReader.close();
            imageReader = null;

        }

        if (recorder != null) {
            // reset returns the recorder to its idle state before release frees its resources.
            recorder.reset();
            recorder.release();
            recorder = null;
        }

        // Runs only with resetFileDescriptor. An entry whose SIZE column is 0 is deleted, then the
        // URI and descriptor are forgotten so getOutputFileDescriptor starts a new entry.
        // stopRecording passes false to keep the URI.
        if (resetFileDescriptor && videoUri != null) {
            // Check if the file is empty, if so delete the media record
            final Cursor cursor = context.getContentResolver()
                    .query(videoUri, null, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int sizeColumnIndex = cursor.getColumnIndex(MediaStore.Video.Media.SIZE);
                    long fileSize = cursor.getLong(sizeColumnIndex);
                    if (fileSize == 0) {
                        /* File is empty - delete it */
                        deleteMedia(videoUri, context.getContentResolver());
                    }
                }
                cursor.close();
            }
            videoUri = null;
            outputFileDescriptor = null;
            closeMediaFileDescriptor();
        }
        // Cleared last. A PICTURE session that is still configuring is then dropped by
        // onConfigured, and setPreviewSurface builds no PICTURE session until setCameraOpen(true)
        // is called.
        sessionReady = false;
    }

    @Override
    public final boolean isCameraOpen() {
        return sessionReady;
    }

    /**
     * Sets sessionReady, which setPreviewSurface and onConfigured check and a release clears.
     */
    @Override
    public final void setCameraOpen(boolean open) {
        sessionReady = open;
    }

    @Override
    public final boolean isSensorInReverseLandscape() {
        return false;
    }

    @Override
    public final boolean isRecording() {
        return recording;
    }


    @Override
    public final boolean isProcessingPicture() {
        return stillCaptureRequested;
    }

    @Override
    public final void setRecording(boolean recording) {
        this.recording = recording;
    }

    @Override
    public final void setCameraReady(boolean ready) {
        captureStarted = ready;
    }

    /**
     * Only stores the callback and handler. open() uses them, so this must be called first.
     */
    @Override
    public final void setStateCallback(
            CameraDevice.StateCallback callback, Handler handler) {
        this.backgroundHandler = handler;
        this.deviceStateCallback = callback;
    }

    @Override
    public final boolean isExposureCompensationInRange(double compensation) {
        return true;
    }

    // Compares two {@code Size}s based on their areas.
    static final class SizeAreaComparator implements Comparator<Size> {

        /**
         * Long.signum turns the area difference into -1, 0 or 1. For example, 1920x1080
         * (2,073,600) compared with 1280x720 (921,600) gives 1.
         */
        @Override
        public final int compare(final Size lhs, final Size rhs) {
            // We cast here to ensure the multiplications won't overflow
            return Long.signum(
                    (long) lhs.getWidth() * lhs.getHeight() - (long) rhs.getWidth() * rhs
                            .getHeight());
        }
    }

}
