package io.velsavio.capture.sdk.feature.camera.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import io.velsavio.capture.sdk.R;
import io.velsavio.capture.sdk.feature.camera.preview.CameraPreview;

/**
 * TextureView for general API >= 14.
 *
 * <p>Customized {@link TextureView} for camera preview in an {@link android.app.Activity}.
 */
@TargetApi(14)
public final class CameraTextureView extends TextureView {

    /** Object of preview callback interface */
    private CameraPreview cameraCallback;

    /** Handler for focus/exposure touch event */
    private FocusExposureController focusHandler;

    /** Current width of preview */
    public int previewWidth = 0;

    /** Current height of preview */
    public int previewHeight = 0;

    /**
     * Public constructor with specified camera callback interface reference.
     *
     * @param context Context of actual UI thread
     * @param cameraCallback camera preview callback
     */
    public CameraTextureView(final Context context, final CameraPreview cameraCallback) {
        // The context must be an Activity that already contains camera_focus_view.
        super(context);

        /** Set call back */
        this.cameraCallback = cameraCallback;

        /** Get focus view reference */
        FocusView focusView = (FocusView) ((Activity) context).findViewById(R.id.camera_focus_view);

        /** Instance new preview touch event handler with callback reference */
        focusHandler = new FocusExposureController(this.cameraCallback, focusView);
    }

    /**
     * Camera preview touch event handler for focus area indicator
     * and exposure bar change.
     */
    @Override
    public final boolean onTouchEvent(final MotionEvent event) {
        /** Prepare touch event handler, set view references */
        final SeekBar exposureBar = (SeekBar) ((Activity) getContext()).findViewById(R.id.camera_exposure_bar);
        // Looked up on each touch, so the exposure views may be added after construction.
        final View exposureLayout = ((Activity) getContext()).findViewById(R.id.camera_exposure_bar_layout);

        /** Call event handler */
        focusHandler.handleTouch(event, this, exposureBar, exposureLayout);

        /** The event is not consumed */
        return false;
    }

    /**
     * {@inheritDoc}
     *
     * Overriding onMeasure to fit defined preview size.
     */
    @Override
    protected final void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // A zero previewWidth or previewHeight means no preview size yet, and the offered size is
        // used.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);

        if ((previewWidth == 0) || (previewHeight == 0)) {
            setMeasuredDimension(width, height);
        } else {
            // Too wide for the preview ratio: width is kept and height derived, for example 1920
            // wide at 4:3 gives 1440. Otherwise height is kept, for example 1080 high at 4:3 gives
            // 1440 wide.
            if (width > height * previewWidth / previewHeight) {
                FrameLayout.LayoutParams lParam = (FrameLayout.LayoutParams) getLayoutParams();
                lParam.gravity = Gravity.CENTER_VERTICAL;
                // Changing layout params inside onMeasure triggers another layout pass.
                setLayoutParams(lParam);

                setMeasuredDimension(width, width * previewHeight / previewWidth);
            } else {
                setMeasuredDimension(height * previewWidth / previewHeight, height);
            }
        }
    }

    /**
     * Sets the preview size that onMeasure fits the view to.
     */
    public final void setAspectRatio(final int width, final int height) {
        previewWidth = width;
        previewHeight = height;
        requestLayout();
    }
}
