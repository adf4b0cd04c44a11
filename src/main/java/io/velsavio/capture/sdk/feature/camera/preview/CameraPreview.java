package io.velsavio.capture.sdk.feature.camera.preview;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.params.MeteringRectangle;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.TextureView;
import android.widget.FrameLayout;

import io.velsavio.capture.sdk.feature.camera.CameraCaptureActivity;
import io.velsavio.capture.sdk.feature.camera.hardware.CameraController;
import io.velsavio.capture.sdk.feature.camera.hardware.CameraHardwareException;
import io.velsavio.capture.sdk.feature.camera.view.CameraSurfaceView;
import io.velsavio.capture.sdk.feature.camera.view.CameraTextureView;
import io.velsavio.capture.sdk.log.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * Drives the legacy SurfaceView path through SurfaceHolder callbacks and the non-legacy
 * TextureView path through surfaceTextureListener. Subclasses supply the camera list.
 */
public abstract class CameraPreview implements SurfaceHolder.Callback {
    public static final String TAG = CameraPreview.class.getSimpleName();

    /**
     * the index of the cameraDevice which we are currently using for capture
     */
    public int cameraIndex;
    /**
     * A list of the available camera devices
     */
    public List<CameraController> cameraDevices;
    /**
     * A reference to a handler thread which runs internal messaging for hardware cameras on Lollipop and later
     */
    public HandlerThread handlerThread;
    public Handler handler;
    /**
     * A surface view used in the content view for legacy devices to display the camera view
     */
    public CameraSurfaceView legacyView;
    /**
     * A texture view used in the content view for non-legacy devices to display the camera view
     */
    CameraTextureView textureView;
    protected CameraController.CaptureMode cameraCallback;
    protected Context context;
    /**
     * One permit, taken before a non-legacy open and returned by the state callback. closeCamera
     * therefore waits for a pending open to settle.
     */
    Semaphore cameraLock = new Semaphore(1);
    private CameraDevice.StateCallback stateCallback;
    private CameraController.Size2 previewSize;

    /**
     * An auto focus callback that handles once focus has been achieved
     */
    Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {

        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            new StringBuilder(".onAutoFocus() - entered with boolean ").append(success).append(" and arg1 set to ")
                    .append(camera.toString());
            if (success) {
                getCurrentDevice();
            }
        }
    };

    /**
     * a task which stops the camera and restarts the legacy preview
     */
    public Runnable reconfigureTask = new Runnable() {
        public void run() {
            stopCamera(false);
            startLegacyPreview(getCurrentDevice());
        }
    };
    /**
     * a texture view listener for non-legacy devices
     */
    TextureView.SurfaceTextureListener surfaceTextureListener =
            new TextureView.SurfaceTextureListener() {

                @Override
                public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
                    CameraController cameraController = getCurrentDevice();
                    boolean pendingOpen = false;
                    try {
                        // Waits at most 2500 ms for a previous open or close to finish, then gives
                        // up with a RuntimeException.
                        if (!cameraLock.tryAcquire(2500, TimeUnit.MILLISECONDS)) {
                            throw new RuntimeException("Time out waiting to lock camera opening.");
                        }
                        pendingOpen = true;

                        previewSize = cameraController.getOptimalPreviewSize((Activity) context,
                                cameraController.getSupportedPreviewSizes(width, height), width, height);
                        textureView.setAspectRatio(previewSize.width, previewSize.height);
                        // The texture buffer is sized to the chosen preview size so the camera
                        // frames match it.
                        textureView.getSurfaceTexture()
                                .setDefaultBufferSize(previewSize.width, previewSize.height);
                        updateTransform(previewSize.width, previewSize.height);
                        // Created once and reused each time the surface texture becomes available
                        // again.
                        if (stateCallback == null) {
                            stateCallback = new CameraDevice.StateCallback() {
                                @Override
                                public void onOpened(CameraDevice camera) {
                                    // The permit is released in every state callback, so a waiting
                                    // open or close can proceed whatever the outcome.
                                    cameraLock.release();
                                    getCurrentDevice().setCameraOpen(true);
                                    getCurrentDevice().setCameraDevice(camera);
                                    getCurrentDevice().setPreviewSurface(new Surface(
                                            textureView.getSurfaceTexture()));
                                }

                                @Override
                                public void onDisconnected(CameraDevice camera) {
                                    cameraLock.release();
                                    camera.close();
                                    getCurrentDevice().setCameraOpen(false);
                                }

                                @Override
                                public void onError(CameraDevice camera, int error) {
                                    // An unrecoverable camera error clears the device and ends the
                                    // activity.
                                    cameraLock.release();
                                    camera.close();
                                    getCurrentDevice().setCameraDevice(null);
                                    ((Activity) context).finish();
                                }
                            };
                        }
                        cameraController.setStateCallback(stateCallback, handler);
                        cameraController.open();
                        pendingOpen = false;
                    } catch (CameraHardwareException e) {
                        LogUtils.errorWithCause(TAG, ".surfaceCreated() - Error opening camera", e);
                        ((Activity) context).finish();
                    } catch (InterruptedException e) {
                        LogUtils.errorWithCause(TAG, ".surfaceCreated() - InterruptedException opening camera", e);
                    } finally {
                        if (pendingOpen) {
                            cameraLock.release();
                        }
                    }
                }

                @Override
                public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
                    updateTransform(width, height);
                }

                @Override
                public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
                    // Returning true lets the TextureView release the SurfaceTexture itself.
                    return true;
                }

                @Override
                public void onSurfaceTextureUpdated(SurfaceTexture texture) {
                }
            };

    protected CameraPreview(Context context, CameraController.CaptureMode cameraCallback) throws CameraHardwareException {
        this.context = context;
        this.cameraCallback = cameraCallback;
        // Runs last because subclasses read context and cameraCallback while building the list.
        this.cameraDevices = findAvailableCameraDevices();
    }

    /**
     * Return the current cameraDevice
     *
     * @return the cameraDevice in which we are currently using for capture
     */
    public final CameraController getCurrentDevice() {
        // Null when no camera list exists.
        return this.cameraDevices != null && this.cameraDevices.get(cameraIndex) != null ? this.cameraDevices.get(cameraIndex) : null;
    }

    /**
     * Attach the camera preview to a given FrameLayout
     *
     * @param container a ViewGroup to contain the preview
     */
    @TargetApi(14)
    public final void attachTo(FrameLayout container) {
        // Any earlier preview view in the container is removed before the new one is added.
        if (getCurrentDevice().apiLevel.equals(CameraController.Api.LEGACY)) {
            legacyView = new CameraSurfaceView(context, this);
            container.removeAllViews();
            container.addView(legacyView);
        } else {
            textureView = new CameraTextureView(context, this);
            container.removeAllViews();
            container.addView(textureView);
            textureView.setSurfaceTextureListener(surfaceTextureListener);
        }
    }

    /**
     * Closes the current camera
     */
    public final void closeCamera() {
        try {
            // Blocks until any pending open has been released by its state callback.
            cameraLock.acquire();
            getCurrentDevice().release(true);
        } catch (InterruptedException e) {
            throw new RuntimeException("Interrupted while trying to lock camera closing.", e);
        } catch (CameraHardwareException e) {
            LogUtils.errorWithCause(TAG, ".closeLollipopCamera() - closing camera resulted in an exception", e);
        } finally {
            cameraLock.release();
        }
    }

    /**
     * do the focus based upon the area touched
     *
     * @param focusArea a Rect containing the area to focus upon
     */
    public final void focusAt(Rect focusArea) {
        new StringBuilder(".doTouchFocus() - Attempting focus with rectangular l:").append(focusArea.left).append(", r:")
                .append(focusArea.right).append(", t:").append(focusArea.top).append(", b:").append(focusArea.bottom);
        CameraController controller = this.getCurrentDevice();
        // Legacy focus areas use the -1000..1000 coordinate range. A rectangle with any side
        // outside it is logged and not applied.
        if (controller.apiLevel == CameraController.Api.LEGACY) {
            // check legacy focus rectangle
            if (focusArea.left > 1000 || focusArea.left < -1000 || focusArea.right > 1000 || focusArea.right < -1000 || focusArea.top > 1000 || focusArea.top < -1000 || focusArea.bottom > 1000 || focusArea.bottom < -1000) {
                Log.e(TAG, ".doTouchFocus() - focus point is outside of the valid area");
            } else {
                try {
                    List<Camera.Area> focusList = new ArrayList<>();
                    // 1000 is the highest weight Camera.Area accepts.
                    Camera.Area focusArea1 = new Camera.Area(focusArea, 1000);
                    focusList.add(focusArea1);

                    Camera.Parameters param = controller.getParameters();
                    param.setFocusAreas(focusList);
                    if (controller.isFocusAreaSupported())
                        param.setMeteringAreas(focusList);
                    param.setFocusMode("auto"); // focus on a single area at a time
                    controller.applyParameters(param);
                    controller.startAutoFocus(autoFocusCallback);
                } catch (Exception e) {
                    Log.e(TAG, ".doTouchFocus() - Exception caught when focusing " + e);
                }
            }
        } else {
            Rect sensorArraySize = getCurrentDevice().getSensorArraySize();

            // map the -1000..1000 focus coordinates onto the sensor array
            final int left = (int) ((focusArea.left + 1000) / 2000d * (sensorArraySize.width() - 1));
            final int right = (int) ((focusArea.right + 1000) / 2000d * (sensorArraySize.width() - 1));
            final int top = (int) ((focusArea.top + 1000) / 2000d * (sensorArraySize.height() - 1));
            final int bottom = (int) ((focusArea.bottom + 1000) / 2000d * (sensorArraySize.height() - 1));
            Rect rect = new Rect(Math.max(left, 0), Math.max(top, 0), Math.max(right, 0), Math.max(bottom, 0));
            // Clamps each side to the range 0..size-1 after the lower bound was applied above.
            rect = new Rect(Math.min(rect.left, sensorArraySize.width() - 1), Math.min(rect.top, sensorArraySize.height() - 1), Math.min(rect.right, sensorArraySize.width() - 1), Math.min(rect.bottom, sensorArraySize.height() - 1));

            MeteringRectangle[] mra = new MeteringRectangle[1];
            mra[0] = new MeteringRectangle(rect, 1000);
            // Only a metering area is applied on this path, and only when metering is supported.
            if (controller.isFocusAreaSupported()) {
                controller.setMeteringArea(mra[0]);
            }
        }
    }

    /**
     * Returns the exposure values of the current device, or null if they could not be read
     */
    public final float[] getExposureValues() {
        // Returns the device's exposure limits. Any exception is logged and reported as null.
        float[] exposureLimits = null;
        try {
            exposureLimits = getCurrentDevice().getExposureLimits();
        } catch (Exception e) {
            Log.e(TAG, ".doExposureAdjustment() - Exception caught when changing exposure " + e);
        }
        return exposureLimits;
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        // skip when the capture activity is in its preview state
        if (!(context instanceof CameraCaptureActivity) || !((CameraCaptureActivity) context).cameraState.mode.equals(CameraCaptureActivity.State.PREVIEW)) {
            CameraController controller = getCurrentDevice();
            // The legacy view is assigned to the controller whatever its API level, but only
            // legacy controllers are opened and previewed here.
            controller.surfaceView = this.legacyView;
            if (controller.apiLevel == CameraController.Api.LEGACY) {
                if (!controller.isCameraOpen()) {
                    try {
                        controller.open();
                    } catch (CameraHardwareException e) {
                        LogUtils.errorWithCause(TAG, ".surfaceCreated() - Error opening camera", e);
                        ((Activity) context).finish();
                    }
                }

                // Checked again so the preview starts only if the open above succeeded.
                if (controller.isCameraOpen()) {
                    controller.setPreviewDisplay(surfaceHolder);
                    startLegacyPreview(controller);
                }
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        String.format(".surfaceChanged() - entered with [w=%d, h=%d]", width, height);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        stopCamera(true);
    }

    /**
     * a wrapper to perform the various steps to checked stop the camera preview
     *
     * @param releaseCamera - whether stopping the legacy preview also releases the camera
     */
    private void stopCamera(boolean releaseCamera) {
        CameraController controller = getCurrentDevice();
        if (controller != null && controller.isCameraOpen()) {
            if (controller.apiLevel == CameraController.Api.LEGACY) {
                // In video mode while recording, the recording is stopped before the preview
                // stops.
                if (controller.isVideoMode() && controller.isRecording()) {
                    controller.stopRecording(null);
                }
                controller.stopPreview(releaseCamera);
            } else {
                // Non-legacy cameras are closed under the camera lock instead.
                closeCamera();
            }
        }
    }

    public final void startLegacyPreview(CameraController controller) {
        if (controller != null && controller.isCameraOpen()) {
            Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
            Point outSize = new Point();
            display.getSize(outSize);
            int h = outSize.y;
            int w = outSize.x;
            // The optimal size for the screen sets the picture size and view aspect ratio. It also
            // serves as the video size when no optimal video size is found.
            CameraController.Size2 optimalResolution =
                    controller.getOptimalPreviewSize((Activity) context, controller.getSupportedPreviewSizes(w, h), w, h);
            controller.setPictureSize(optimalResolution);
            CameraController.Size2 cs = CameraController.getOptimalVideoSize(controller.getSupportedVideoSizes());

            if (cs == null) {
                cs = optimalResolution;
            }
            controller.setVideoSize(cs);
            // The preview size is picked from the picture sizes by the optimal size's aspect
            // ratio. For example, 1920x1080 gives 1.777.
            cs = CameraController.getOptimalVideoPictureSize(controller.getSupportedPictureSizes(), (double) optimalResolution.width / (double) optimalResolution.height);
            controller.setPreviewSize(cs.width, cs.height);
            String.format(".startLegacyPreview() - Computed optimal preview size [w=%d, h=%d]", optimalResolution.width, optimalResolution.height);

            legacyView.setAspectRatio(optimalResolution.width, optimalResolution.height);
            // All parameters are set before this and the preview starts only afterwards.
            // applyCameraParameters applies the parameters; reopenAndStartPreview starts the
            // preview, opening a released camera again first.
            controller.applyCameraParameters();
            controller.reopenAndStartPreview();
        }
    }

    /**
     * Applies a transformation from buffer dimensions to the view dimensions
     *
     * @param viewWidth  the witdth of the view in pixels
     * @param viewHeight the height of the view in pixels
     */
    @TargetApi(14)
    private void updateTransform(int viewWidth, int viewHeight) {
        // Does nothing until the texture view and preview size exist, so size changes before the
        // first open are ignored.
        if (textureView == null || previewSize == null || context == null) {
            return;
        }

        int uiViewRotate = ((Activity) context).getWindowManager().getDefaultDisplay().getRotation();
        Matrix matrix = new Matrix();
        RectF viewRect = new RectF(0, 0, viewWidth, viewHeight);
        // The buffer rectangle takes the preview width and height swapped.
        RectF bufferRect = new RectF(0, 0, previewSize.height, previewSize.width);
        float centerX = viewRect.centerX();
        float centerY = viewRect.centerY();
        if (Surface.ROTATION_90 == uiViewRotate || Surface.ROTATION_270 == uiViewRotate) {
            // display is rotated to landscape

            bufferRect.offset(centerX - bufferRect.centerX(), centerY - bufferRect.centerY());
            // Only landscape rotations get a transform. In portrait the identity matrix resets any
            // earlier one.
            matrix.setRectToRect(viewRect, bufferRect, Matrix.ScaleToFit.FILL); // scale to fill the UI view plane

            // final texture scale should be at minimum the greater of the ratio of height to width and width to height
            float scale = Math.max(
                    (float) viewHeight / previewSize.height,
                    (float) viewWidth / previewSize.width);
            // scale using the largest of the dimensions previously calculated (either using a width ratio or a height ratio)
            matrix.postScale(scale, scale, centerX, centerY);
            int degrees = 90 * (uiViewRotate - 2); // -90 degrees for ROTATION_90, 90 degrees for ROTATION_270
            matrix.postRotate(degrees, centerX, centerY); // post rotate
        }
        // For a 2000x1080 view and a 1280x720 preview, the scale is max(1080/720, 2000/1280),
        // which is 1.5625.
        textureView.setTransform(matrix);
    }

    /**
     * find the available camera devices
     *
     * @return a list of available cameras
     */
    protected abstract List<CameraController> findAvailableCameraDevices() throws CameraHardwareException;
}
