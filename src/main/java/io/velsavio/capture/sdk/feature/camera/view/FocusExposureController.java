/*
 * Handles touches on the camera preview. A press with the back camera asks the current device to
 * focus on a square around the touch, animates the focus ring on FocusView and shows the exposure
 * bar. The bar's range is built once from the camera's exposure values, and this class listens to
 * the bar so each change sets exposure compensation on the current device. The main-thread handler
 * runs the ring animation and all view changes. A HandlerThread runs a delayed reset that waits
 * for the bar to be let go and then posts resetFocus back to the main thread. handleTouch must run
 * before any reset, because it supplies the exposure container that resetFocus hides.
 */
package io.velsavio.capture.sdk.feature.camera.view;

import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import io.velsavio.capture.sdk.R;
import io.velsavio.capture.sdk.feature.camera.hardware.CameraController;
import io.velsavio.capture.sdk.feature.camera.preview.CameraPreview;
import io.velsavio.capture.sdk.util.CaptureUtils;

public class FocusExposureController implements SeekBar.OnSeekBarChangeListener {

    static final String TAG = FocusExposureController.class.getSimpleName();

    private FocusView focusView;
    private CameraPreview cameraController;
    public SeekBar exposureBar;
    private View exposureContainer;
    private boolean focusStarted;
    /**
     * Read from the camera on the first accepted touch. It stays null while the camera reports no
     * values or only zero bounds, so later touches try again.
     */
    public float[] exposureLimits;
    /**
     * Stops the ring animation from posting itself again. It is cleared on every accepted touch
     * and set after the last frame.
     */
    private boolean animationDone;
    private int maxProgress;
    private int animationTicks = 0;
    /**
     * -1000 marks that no position was saved. Any other value is put back on the bar when the
     * limits are first read.
     */
    public int savedProgress = -1000;
    /**
     * Written by the seek bar callbacks on the main thread and read by resetFocusRunnable on
     * animationThread, which is why it is volatile.
     */
    private volatile boolean seekBarTouched;
    private boolean enabled;
    private final Handler mainHandler;
    private final HandlerThread animationThread;
    private Handler animationHandler;
    /**
     * Runs on animationThread. It sleeps in one-second steps while the bar is held, so the bar is
     * not hidden mid-drag, then hands resetFocus to the main thread because resetFocus changes
     * views.
     */
    private Runnable resetFocusRunnable = new Runnable() {
        @Override
        public void run() {

            // Wait until the user stops dragging the exposure bar
            while (true) {
                if (!seekBarTouched) {
                    break;
                }
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        resetFocus();
                    }
                });
        }
    };
    private int maxExposure;
    private int minExposure;

    /**
     * new Handler() binds mainHandler to the calling thread's Looper, so this must be built on the
     * thread that owns the views. The animation thread starts at once.
     */
    public FocusExposureController(CameraPreview cameraController, FocusView focusView) {
        this.cameraController = cameraController;
        enabled = true;
        this.focusView = focusView;
        mainHandler = new Handler();
        animationThread = new HandlerThread("animation_handler_thread");
        animationThread.start();
        animationHandler = new Handler(animationThread.getLooper());
    }

    /**
     * Always returns false, so the event is never consumed. Does nothing unless enabled and the
     * camera is ready or recording.
     */
    public final boolean handleTouch(MotionEvent event, View view, SeekBar seekBar, View container) {

        CameraController controller = cameraController.getCurrentDevice();

        // Touches are ignored while the device is neither ready nor recording, so no limits or
        // focus are requested from it in that state.
        if (enabled && (cameraController.getCurrentDevice().isCameraReady() || cameraController.getCurrentDevice().isRecording())) {
            exposureBar = seekBar;
            exposureContainer = container;

            // The limits are read once. After that, only the stored bar values are reused.
            if (exposureLimits == null) {
                exposureLimits = cameraController.getExposureValues();

                // Two zero bounds count as no exposure support. exposureLimits is then set back to
                // null, so the exposure container is never made visible.
                if (exposureLimits != null && (exposureLimits[0] != 0.0F || exposureLimits[1] != 0.0F)) {
                    // exposureLimits is [max, min, step]. floor and ceil round the bounds to whole
                    // numbers. For example, a max of 2, a min of -2 and a step of 0.5 give 1 and -1.
                    maxExposure = (int) Math.floor(exposureLimits[0] * exposureLimits[2]);
                    minExposure = (int) Math.ceil(exposureLimits[1] * exposureLimits[2]);
                    // With the example above, (1 + 1) / 0.5 gives 4 steps, and a bar with nothing
                    // saved starts at the midpoint, 2.
                    maxProgress = Math.round((maxExposure + Math.abs(minExposure)) / exposureLimits[2]);

                    exposureBar.setMax(maxProgress);
                    if (exposureBar != null && savedProgress != -1000) {
                        exposureBar.setProgress(savedProgress);
                        // The listener is attached only below, so the saved position is sent to
                        // the camera by calling onProgressChanged directly.
                        onProgressChanged(exposureBar, savedProgress, false);
                    } else {
                        exposureBar.setProgress(maxProgress / 2);
                    }

                    // From here on, bar drags drive onProgressChanged and the seekBarTouched flag.
                    exposureBar.setOnSeekBarChangeListener(this);
                } else {
                    Log.e(TAG, ".setupExposureBar() - exposure limits are null - cannot setup exposure bar");
                    exposureLimits = null;
                }
            }

            // Lets a new ring animation post its frames again.
            animationDone = false;

            // Action 0 is MotionEvent.ACTION_DOWN. Only a press with the back camera starts a
            // focus request.
            if (event.getAction() == 0 && controller.getFacing().equals(CameraController.CameraFacing.BACK)) {

                StringBuilder sb = new StringBuilder();
                sb.append(".onTouchEvent() - focus view visibility is ").append(focusView.getVisibility());
                focusStarted = true;

                // If a ring from an earlier press is still drawn, its pending frames and reset are
                // dropped and the view is reset before the new one starts.
                if (focusView.drawEnabled) {
                    mainHandler.removeCallbacksAndMessages(null);
                    animationHandler.removeCallbacksAndMessages(null);
                    resetFocus();
                }

                float x = event.getX();
                float y = event.getY();
                String.format(".onTouchEvent() - x: %.2f, y: %.2f",x,y);

                // The square is 200 pixels wide, centred on the touch. For example, x 500 in a
                // 1000-pixel-wide view gives left 400 and right 600, which the mapping below turns
                // into -200 and 200 (integer division).
                Rect rect = new Rect((int) (x - 100), (int) (y - 100), (int) (x + 100), (int) (y + 100));

                float h = view.getHeight();
                float w = view.getWidth();
                String.format(".onTouchEvent() - h: %.2f, w: %.2f", h, w);

                // Maps the touch area to the -1000..1000 range used by the legacy camera
                Rect realRect = new Rect(rect.left * 2000 / view.getWidth() - 1000,
                                         rect.top * 2000 / view.getHeight() - 1000,
                                         rect.right * 2000 / view.getWidth() - 1000,
                                         rect.bottom * 2000 / view.getHeight() - 1000);

                if (exposureLimits != null) {
                    exposureContainer.setVisibility(View.VISIBLE);
                }

                // CAMERA2 gets the square in view pixels and the legacy API gets the mapped one.
                // Below Ice Cream Sandwich no focus request is made, but the ring still animates.
                if (CaptureUtils.isIceCreamSandwich()) {
                    if (cameraController.getCurrentDevice().apiLevel == CameraController.Api.CAMERA2) {
                        cameraController.focusAt(rect);
                    } else {
                        cameraController.focusAt(realRect);
                    }
                }

                if (focusStarted) {
                    focusView.setTouchCoordinates(true, event.getX(), event.getY());

                    // Each run draws one frame and posts itself again on mainHandler with no
                    // delay. Frames run back to back on the main thread until animationDone is set
                    // or removeCallbacksAndMessages drops them.
                    mainHandler.post(new Runnable() {
                        @Override
                        public final void run() {
                            // The radius grows by one each frame up to radiusUpperLimit. There it
                            // turns indicatorEnabled off, then shrinks to radiusLowerLimit and
                            // stays there.
                            if (focusView.indicatorEnabled && focusView.radius < focusView.radiusUpperLimit) {
                                ++focusView.radius;
                            } else if (focusView.indicatorEnabled && focusView.radius == focusView.radiusUpperLimit) {
                                focusView.indicatorEnabled = false;
                                --focusView.radius;
                            } else if (!focusView.indicatorEnabled && focusView.radius > focusView.radiusLowerLimit) {
                                --focusView.radius;
                            }

                            focusView.invalidate();
                            animationTicks++;
                            // Ticks count from 0 after resetFocus, so the 41st frame ends the
                            // animation, switches to the focused colour and queues the reset 3
                            // seconds later.
                            if (animationTicks > 40) {
                                animationDone = true;
                                focusView.thickPaint.setColor(focusView.getResources().getColor(R.color.com_velsavio_camera_focus_area_indicator_focused));
                                focusView.thinPaint.setColor(focusView.getResources().getColor(R.color.com_velsavio_camera_focus_area_indicator_focused));
                                animationHandler.postDelayed(resetFocusRunnable, 3000L);
                            } else {
                                if (!animationDone) {
                                    mainHandler.post(this);
                                }
                            }
                        }
                    });

                    focusView.invalidate();
                }
            } else {

                // Any other action, or a press with the front camera, drops the pending frames and
                // resets on both handlers and starts the 3-second wait again. Each move therefore
                // keeps the bar visible and also stops a ring animation still in progress.
                mainHandler.removeCallbacksAndMessages(null);
                animationHandler.removeCallbacksAndMessages(null);
                animationHandler.postDelayed(resetFocusRunnable, 3000L);
                if (exposureLimits != null) {
                    exposureContainer.setVisibility(View.VISIBLE);
                }
            }
        }
        return false;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (exposureLimits != null) {
            // With exposureLimits[0] at 2, a progress of 3 gives an adjustment of 1 and a progress
            // of 0 gives -2.
            double adjustment = progress - exposureLimits[0];
            CameraPreview preview = this.cameraController;
            try {
                CameraController device = preview.getCurrentDevice();
                // Legacy devices with a valid value get whole-step compensation through the
                // parameters. Every other case goes through setExposureCompensation.
                if (device.apiLevel.equals(CameraController.Api.LEGACY) && device.isExposureCompensationInRange(adjustment)) {
                    Camera.Parameters parameters = device.getParameters();
                    int exposureCompensation = parameters.getExposureCompensation();
                    new StringBuilder(".doExposureAdjustment() - current exposure compensation is ")
                            .append(exposureCompensation).append(", adjustment step is ")
                            .append(parameters.getExposureCompensationStep());
                    // The cast drops any fraction, so an adjustment of 1.5 applies 1.
                    parameters.setExposureCompensation((int) adjustment);
                    device.applyParameters(parameters);
                } else {
                    device.setExposureCompensation(adjustment);
                }
            } catch (Exception e) {
                // Any failure from the device is only logged, so moving the bar never throws to
                // the caller.
                Log.e(CameraPreview.TAG, ".doExposureAdjustment() - Exception caught when changing exposure " + e);
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // While this is true, resetFocusRunnable keeps waiting instead of hiding the bar.
        seekBarTouched = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        seekBarTouched = false;
    }

    /**
     * Runs on the main thread. It restores the unfocused colours, clears the touch point and sets
     * the ring back to its growing phase for the next press.
     */
    private void resetFocus() {
        animationTicks = 0;
        focusView.thickPaint.setColor(focusView.getResources().getColor(R.color.com_velsavio_camera_focus_area_indicator));
        focusView.thinPaint.setColor(focusView.getResources().getColor(R.color.com_velsavio_camera_focus_area_indicator));
        focusView.setTouchCoordinates(false, 0.0F, 0.0F);
        focusView.indicatorEnabled = true;
        focusView.invalidate();
        exposureContainer.setVisibility(View.GONE);
    }
}
