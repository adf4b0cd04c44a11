package io.velsavio.capture.sdk.feature.camera.view;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import io.velsavio.capture.sdk.R;
import io.velsavio.capture.sdk.feature.camera.preview.CameraPreview;
import io.velsavio.capture.sdk.util.CaptureUtils;

/**
 * Customized surface view for camera preview.
 */
public final  class CameraSurfaceView extends SurfaceView {

	/** Holder type of surface view */
	private SurfaceHolder holder;

	/** Current width of preview */
	public int previewWidth;

	/** Current height of preview */
	public int previewHeight;

	/** Handler of focus/exposure area touch events */
	public final FocusExposureController focusHandler;

	/** Camera preview interface */
	private final CameraPreview cameraCallback;

	/**
	 * Public custom constructor with default SurfaceView properties.
	 * 
	 * <p>Exposure bar and focus view controls added to the very same view
	 * (source of them defined in layout XML resource) for passing them to
	 * {@link FocusExposureController} instance attribute.</p>
	 */
	public CameraSurfaceView(final Context context, final SurfaceHolder.Callback cameraCallback) {
		// The context must be an Activity holding camera_focus_view, and the callback must also be
		// a CameraPreview.
		super(context);

		/** Request holder shared instance */
		holder = getHolder();

		/** Add new common holder interface to surface holder */
		holder.addCallback(cameraCallback);

		/** Set holder type on devices with API < 11 */
		if (!CaptureUtils.isHoneycomb()) {
			// Before Honeycomb, camera preview surfaces need the push-buffers type.
			holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}

		/** Set camera callback instance reference */
		this.cameraCallback = (CameraPreview) cameraCallback;

		/** Get focus view reference */
		FocusView focusView = (FocusView) ((Activity) context).findViewById(R.id.camera_focus_view);

		/** Instance new preview touch event handler with callback reference */
		focusHandler = new FocusExposureController(this.cameraCallback, focusView);
	}

	/**
	 * General touch event handler of CameraSurfaceView controls.
	 */
	@Override
	public final boolean onTouchEvent(final MotionEvent event) {

		/** Prepare touch event handler, set view references */
		final SeekBar exposureBar = (SeekBar) ((Activity) getContext()).findViewById(R.id.camera_exposure_bar);
		// Views are looked up on every touch rather than kept.
		final View exposureLayout = ((Activity) getContext()).findViewById(R.id.camera_exposure_bar_layout);

		/** Call event handler */
		focusHandler.handleTouch(event, this, exposureBar, exposureLayout);

		/** The event is not consumed */
		return false;
	}

	/**
	 * Overriding onMeasure to fit defined preview size.
	 */
	@Override
	protected final void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
		// Until the preview size is set, the full offered size is used. Integer division truncates
		// each computed side.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);

		if ((previewWidth == 0) || (previewHeight == 0)) {
			setMeasuredDimension(width, height);
		} else {
			// Keeps the preview aspect ratio. Offered 1920x1080 with preview 640x480: 1080*640/480
			// = 1440 < 1920, so the size becomes 1920x1440, centred vertically.
			if (width > height * previewWidth / previewHeight) {
				FrameLayout.LayoutParams lParam = (FrameLayout.LayoutParams) getLayoutParams();
				lParam.gravity = Gravity.CENTER_VERTICAL;
				// Setting layout params during measure requests another layout pass.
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
