/*
 * Controls one camera through the legacy android.hardware.Camera API for still photos, preview and
 * MediaRecorder video, behind the CameraController contract. The camera field is the shared
 * handle: a null value means closed, and most methods dereference it without checking, so a camera
 * must be open first. A typical order is open or reopenAndStartPreview, then
 * applyCameraParameters, which reads capabilities, picks flash, focus and sizes and writes them
 * back, then takePicture or startRecording and stopRecording. Readiness comes from the cameraReady
 * flag: the one-shot preview callback and switchToNextFlashMode set it, and takePicture and
 * stopPreview clear it. The chosen flash mode is kept in preferences and filtered by capture mode.
 */
package io.velsavio.capture.sdk.feature.camera.hardware.legacy;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.params.MeteringRectangle;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.SurfaceHolder;

import io.velsavio.capture.sdk.Velsavio;
import io.velsavio.capture.sdk.feature.camera.hardware.CameraController;
import io.velsavio.capture.sdk.feature.camera.hardware.CameraHardwareException;
import io.velsavio.capture.sdk.util.CaptureUtils;
import io.velsavio.capture.sdk.log.LogUtils;

import java.io.FileDescriptor;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Camera controller for the legacy android.hardware.Camera API.
 */
@SuppressWarnings("deprecation")

public class LegacyCameraController extends CameraController {

	/**
	 * Tag passed to every Log and LogUtils call in this class.
	 */
	static final String TAG15 = LegacyCameraController.class.getSimpleName();

	/**
	 * Index passed to Camera.open and CamcorderProfile.get; rebuildCameraInstance may replace it,
	 * and sets it to -1 when no camera matches the wanted facing.
	 */
	private int cameraId;
	/**
	 * Rebuilt from all supported picture sizes on every updateCameraParameters call.
	 */
	private ArrayList<Size2> photoSizes;
	/**
	 * Filled once by getSupportedPreviewSizes while open, and replaced wholesale by
	 * updateCameraParameters.
	 */
	private ArrayList<Size2> previewSizes;
	private ArrayList<Size2> pictureSizes;
	/**
	 * Computed from the cached picture sizes in updateCameraParameters and written as the picture
	 * size in picture mode.
	 */
	private Size2 largestPictureSize;
	private Camera camera;
	private Camera.CameraInfo camInfo;
	/**
	 * Replaced on every getSupportedVideoSizes call; startRecording and video-mode setup read
	 * index 0, so that method must have run with a non-empty result first.
	 */
	private ArrayList<Size2> videoSizes;
	private Size2 videoSize;
	/**
	 * Non-null only from startRecording until stopRecording or a failed prepare or start, both of
	 * which release it.
	 */
	private MediaRecorder mediaRecorder;
	private final Context context;
	private Size2 previewSize;

	private boolean flashSupported;
	private boolean autoFocusSupported;
	private boolean focusAreaSupported;
	private boolean meteringAreaSupported;
	private boolean autoExposureLockSupported;
	private boolean autoWhiteBalanceLockSupported;
	/**
	 * Set true by the first preview frame and by switchToNextFlashMode; cleared by takePicture and
	 * stopPreview.
	 */
	boolean cameraReady = false;
	private boolean recording;
	/**
	 * True from takePicture until finishPictureProcessing is called.
	 */
	private boolean processing;
	private boolean previewing;

	/**
	 * Starts at -1 and stopPreview puts it back to -1.
	 */
	private int previewState = -1;
	/**
	 * Set by setPreviewSize and written as the picture size when setup runs in video mode.
	 */
	private int pictureWidth;
	private int pictureHeight;
	/**
	 * Cached as [max, min, step] on the first getExposureLimits call.
	 */
	private float[] exposureLimits;


	private Display display;
	/**
	 * Both are created lazily by getOutputFileDescriptor and reused while the descriptor stays
	 * valid.
	 */
	private Uri outputUri;
	private FileDescriptor outputDescriptor;
	private ResultCallback resultCallback;
	/**
	 * Set when the device reports no video sizes; startRecording then records at previewSize.
	 */
	private boolean videoSizesFromPreview;

	/**
	 * Only auto, off, on and torch are kept, in the device's order; empty until setup runs on a
	 * camera with flash.
	 */
	private List<String> flashModes = new ArrayList<String>();

	/**
	 * The facing passed to the superclass is BACK for CAMERA_FACING_BACK and FRONT for any other
	 * value.
	 */
	public LegacyCameraController(int cameraId, Camera.CameraInfo camInfo,
			Context context, CaptureMode captureMode) {
		super(captureMode,
				camInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK ? CameraFacing.BACK
						: CameraFacing.FRONT,
				Api.LEGACY, context);

		this.context = context;
		this.cameraId = cameraId;
		this.camInfo = camInfo;

		// The context must be an Activity, otherwise this cast throws ClassCastException; it is
		// needed for the window manager's display.
		Activity activity = (Activity) context;

		display = activity.getWindowManager().getDefaultDisplay();

		new StringBuilder(
				"CameraLegacy() - camera orientation in constructor is ")
				.append(camInfo.orientation);
	}

	@Override
	public final void setPreviewDisplay(SurfaceHolder surfaceHolder) {

		// Does nothing while closed; an IOException from the camera is logged and not rethrown.
		if (isCameraOpen()) {
			try {
				camera.setPreviewDisplay(surfaceHolder);
			} catch (IOException e) {
				LogUtils.errorWithCause(TAG15,
						".setPreviewSurface() - Error setting preview surface for camera",
						e);
			}
		}
	}

	@Override
	public final void setPictureSize(Size2 size) {
		this.previewSize = size;
	}

	@Override
	public final Size2 getPictureSize() {
		return previewSize;
	}

	@Override
	public final Size2 getVideoSize() {
		// Reads the current picture size from the live parameters, so the result follows whatever
		// was last applied; null while closed.
		Camera.Parameters cameraParams = getParameters();

		if (cameraParams == null) {
			return null;
		} else {

			Camera.Size size = cameraParams.getPictureSize();
			return new Size2(size.width, size.height);
		}
	}

	@Override
	public final void setPreviewSize(int width, int height) {
		this.pictureWidth = width;
		this.pictureHeight = height;
	}

	@Override
	public final void open() throws CameraHardwareException {

		try {
			// Camera.open throws a RuntimeException when the camera is in use or missing; it is
			// wrapped so callers handle one checked type.
			this.camera = Camera.open(cameraId);
		} catch (Exception e) {
			LogUtils.errorWithCause(TAG15,
					".open() - Error while opening the camera", e);
			throw new CameraHardwareException(e);
		}

	}

	@Override
	public final void release(boolean resetOutput) {

		// A no-op when already closed. Afterwards camera is null, so reopenAndStartPreview will
		// rebuild the instance.
		if (isCameraOpen()) {

			previewing = false;

			camera.release();
			camera = null;


		}
	}

	@Override
	public final void reopenAndStartPreview() {

		try {
			// After release or stopPreview(true) the handle is gone, so a camera with the same
			// facing is looked up and opened again.
			if (camera == null) {
				rebuildCameraInstance();
			}

			// The one-shot callback must be registered before startPreview so the first frame sets
			// cameraReady; a CameraHardwareException from the rebuild is swallowed.
			camera.setOneShotPreviewCallback(oneShotCallback);
			camera.startPreview();

		} catch (CameraHardwareException e) {
		}
	}

	/**
	 * Scans cameras for the first whose facing matches getFacing(), which reads the current
	 * camInfo. Example: facing FRONT with camera 0 back and camera 1 front gives index 1. Open
	 * failures are logged and rethrown as CameraHardwareException.
	 */
	private void rebuildCameraInstance() throws CameraHardwareException {
		Camera.CameraInfo info = null;
		new StringBuilder(
				".rebuildCameraInstance() - entered - Rebuilding camera instance - total ")
				.append(Camera.getNumberOfCameras()).append(" cameras found");

		boolean cameraFound = false;
		int index = -1;

		// The break leaves info holding the matched camera's data, which is later stored in
		// camInfo.
		for (int i = 0; i < Camera.getNumberOfCameras(); i++) {

			info = new Camera.CameraInfo();
			Camera.getCameraInfo(i, info);

			if (getFacing() == CameraFacing.FRONT
					&& info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
				cameraFound = true;
				index = i;
				break;
			} else if (getFacing() == CameraFacing.BACK
					&& info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
				cameraFound = true;
				index = i;
				break;
			} else {
				cameraFound = false;
			}
		}

		if (cameraFound && index != -1) {

			try {

				cameraId = index;
				// camInfo is replaced with the matched info so getFacing and
				// isSensorInReverseLandscape read the camera actually opened.
				camInfo = info;

				this.camera = Camera.open(cameraId);

			} catch (Exception e) {

				LogUtils.errorWithCause(TAG15,
						".rebuildCameraInstance() - Error while initializing the camera",
						e);
				throw new CameraHardwareException(e);
			}

		} else {
			// No camera with the wanted facing: id, info and handle are all cleared, leaving the
			// controller closed.
			cameraId = -1;
			camInfo = null;
			camera = null;
		}
	}

	/**
	 * With releaseCamera=true the camera is also released and dropped. Exceptions from stopPreview are only
	 * logged, so the flags are still reset.
	 */
	@Override
	public final void stopPreview(boolean releaseCamera) {

		// Reset even when no camera is held.
		previewState = -1;
		if (camera != null) {
			try {
				camera.stopPreview();
			} catch (Exception e) {
				Log.e(TAG15,
						".stopPreview() - Exception caught while stopping the preview "
								+ e);
			}
			// Flags are cleared whether or not stopPreview threw.
			previewing = false;
			cameraReady = false;
			if (releaseCamera) {
				camera.release();
				camera = null;

			}

		}
	}

	@Override
	public final boolean isCameraOpen() {
		return camera != null;
	}

	@Override
	public final CameraFacing getFacing() {
		// Any facing other than front is reported as BACK.
		return camInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? CameraFacing.FRONT
				: CameraFacing.BACK;
	}

	@Override
	public final List<Size2> getSupportedPreviewSizes(int width, int height) {
		// Returns null while closed; later calls return the same cached list instance until
		// updateCameraParameters replaces it.
		if (!isCameraOpen()) {
			return null;
		}

		if (previewSizes == null) {

			Camera.Parameters cameraParams = camera.getParameters();
			previewSizes = new ArrayList<Size2>();
			for (Camera.Size s : cameraParams.getSupportedPreviewSizes())

				previewSizes.add(new Size2(s));
		}
		return previewSizes;
	}

	@Override
	public final List<Size2> getSupportedPictureSizes() {
		if (!isCameraOpen()) {
			return null;
		}
		// Built on the first call while open and never refreshed, so later calls return the same
		// list.
		if (pictureSizes == null) {
			Camera.Parameters cameraParams = camera.getParameters();

			pictureSizes = new ArrayList<Size2>();

			for (Camera.Size pictureSize : cameraParams
					.getSupportedPictureSizes()) {

				new StringBuilder(
						".getSupportedPictureSizes() - pictureSize is h:")
						.append(pictureSize.height).append(", w:")
						.append(pictureSize.width);

				pictureSizes.add(new Size2(pictureSize));
			}

		}
		return pictureSizes;
	}



	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public final List<Size2> getSupportedVideoSizes() {

		// The list is rebuilt on every call, replacing any earlier instance.
		videoSizes = new ArrayList<Size2>();

		if (CaptureUtils.isHoneycomb()) {

			List<Camera.Size> effectiveVideoSizes;

			effectiveVideoSizes = camera.getParameters()
					.getSupportedVideoSizes();

			// if the video size list is null we check to see if the preview
			// sizes are available
			if (effectiveVideoSizes == null
					&& camera.getParameters().getSupportedPreviewSizes() != null) {

				// The platform returns null here when video uses the same sizes as preview, so
				// preview sizes stand in and startRecording records at previewSize.
				videoSizesFromPreview = true;

				// if they are, then we set the resolution list to use preview
				// resolution.
				effectiveVideoSizes = camera.getParameters()
						.getSupportedPreviewSizes();
			}

			String.format(".getSupportedVideoSizes()"
					+ " - video size list returned with %d elements",
					effectiveVideoSizes.size());

			for (Camera.Size s : effectiveVideoSizes) {

				String.format("mSupportedVideoSizes() - "
						+ "Resolution [width=%d, height=%d]", s.width,
						s.height);

				videoSizes.add(new Size2(s));

			}
		} else {

			// Pre-Honeycomb: take the sizes of the high and low
			// CamcorderProfiles.

			CamcorderProfile videoProfileHigh = CamcorderProfile.get(cameraId,
					CamcorderProfile.QUALITY_HIGH);

			CamcorderProfile videoProfileLow = CamcorderProfile.get(cameraId,
					CamcorderProfile.QUALITY_LOW);

			// Camera.Size is an inner class, so it is built through the camera instance.
			videoSizes.add(new Size2(camera.new Size(
					videoProfileHigh.videoFrameWidth,
					videoProfileHigh.videoFrameHeight)));

			videoSizes.add(new Size2(camera.new Size(
					videoProfileLow.videoFrameWidth,
					videoProfileLow.videoFrameHeight)));

		}
		return videoSizes;
	}

	@Override
	public final void setVideoSize(Size2 size) {
		this.videoSize = size;
	}

	@Override
	public final Size2 getPreviewSize() {
		return videoSize;
	}

	/*
	 * Camera.Preview methods;
	 */


	@Override
	public final Camera.Parameters getParameters() {
		return camera != null ? camera.getParameters() : null;
	}

	@Override
	public final void applyParameters(Camera.Parameters parameters) {
		// Requires an open camera; the platform throws a RuntimeException when any value is
		// unsupported.
		camera.setParameters(parameters);
	}

	@Override
	public final void startAutoFocus(Camera.AutoFocusCallback cb) {
		// Requires an open camera; the result arrives through cb.
		camera.autoFocus(cb);
	}

	@Override
	public final boolean isFlashSupported() {
		return flashSupported;
	}

	@Override
	public final boolean isExposureCompensationInRange(double compensation) {

		// The limits are integer step indices, and both ends are inclusive. Example: min -4 and
		// max 4 accept 2.5 and 4.0 but reject 4.1.
		Camera.Parameters params = camera.getParameters();

		int compensationMax = params.getMaxExposureCompensation();
		int compensationMin = params.getMinExposureCompensation();

		new StringBuilder("onIsPendingExposureChangeValid - max is ")
				.append(compensationMax).append(", min is ")
				.append(compensationMin);

		// valid only inside the exposure compensation range
		return compensation >= compensationMin && compensation <= compensationMax;

	}

	@Override
	public final float[] getExposureLimits() {

		// get or generate cached exposure range: max, min, step
		if (exposureLimits == null) {

			Camera.Parameters params = camera.getParameters();
			exposureLimits = new float[3];

			exposureLimits[0] = params.getMaxExposureCompensation();
			exposureLimits[1] = params.getMinExposureCompensation();
			exposureLimits[2] = params.getExposureCompensationStep();

		}

		new StringBuilder(
				".onGetCameraExposureLimitAndSteps() - returning compensation max ")
				.append(exposureLimits[0]).append(", min ")
				.append(exposureLimits[1]).append(" with steps ")
				.append(exposureLimits[1]);

		return exposureLimits;
	}

	@Override
	public final boolean hasMultipleCameras() {

		// True only when the device reports two or more cameras.
		return Camera.getNumberOfCameras() > 1;

	}

	/**
	 * Only the JPEG callback is passed. cameraReady stays false and processing stays true until
	 * finishPictureProcessing() clears processing.
	 */
	@Override
	public final void takePicture(PictureCallback pc) {

		// Logs and returns without invoking pc when no camera is held.
		if (camera == null) {
			Log.e(TAG15,
					".takePicture() - Error taking picture - camera is null");
			return;
		}

		// Clearing readiness first makes isCameraReady report busy while the capture runs.
		cameraReady = false;

		processing = true;

		// The shutter and raw callbacks are null; PhotoCallback forwards only the JPEG bytes to
		// pc.
		camera.takePicture(null, //"ON shutter"
				null, //"on raw"
				new PhotoCallback(pc)); //"callback function to handle JPEG data"
	}

	/**
	 * Returns true only when the recorder has started. On failure the recorder is released, the
	 * camera relocked and callback.onCaptureError called, so callback must be non-null. videoSize
	 * must also be set, since it is dereferenced.
	 */
	@Override
	public final boolean startRecording(FileDescriptor outputFileDescriptor,
			ResultCallback callback,
			int rotation) {

		if (camera == null) {
			Log.e(TAG15,
					".startVideoCapture() - Error starting video capture - camera is null");
			return false;
		}

		// Kept so the max-duration listener and the error path can report.
		this.resultCallback = callback;

		Camera.CameraInfo cam = new Camera.CameraInfo();

		final int mDefaultCameraId = (cam.facing == Camera.CameraInfo.CAMERA_FACING_BACK) ? Camera.CameraInfo.CAMERA_FACING_BACK
				: Camera.CameraInfo.CAMERA_FACING_FRONT;

		CamcorderProfile camcorderProfile = CamcorderProfile.get(
				cameraId, CamcorderProfile.QUALITY_HIGH);

		boolean recorderStarted = false;

		// STEP 1: Unlock and set callback on camera.
		mediaRecorder = new MediaRecorder();
		// The camera must be unlocked before MediaRecorder.setCamera so the recorder can use it;
		// the error path and stopRecording lock it again.
		camera.unlock();
		mediaRecorder.setCamera(camera);

		mediaRecorder.setOutputFile(outputFileDescriptor);

		mediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
		mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);

		// STEP 2: Set a CamcorderProfile
		mediaRecorder.setProfile(camcorderProfile);

		// STEP 3: Notify when the maximum duration is reached
		mediaRecorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {

			@Override
			public final void onInfo(MediaRecorder currentMediaRecorder, int what,
					int extra) {

				// When the limit is hit the recorder stops on its own; only the callback is
				// notified here, and stopRecording is still needed to release everything.
				if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {

					if (resultCallback != null) {
						resultCallback.onCaptureComplete();
					}
				}

			}
		});

		// STEP 4: Set the SurfaceView
		SurfaceHolder holder = surfaceView.getHolder();
		// surfaceView comes from the superclass and must be set before recording.
		Surface surface = holder.getSurface();
		mediaRecorder.setPreviewDisplay(surface);

		// Invert the output if the sensor and the rotation disagree
		if((isSensorInReverseLandscape() && rotation != 90) || (!isSensorInReverseLandscape() && rotation == 90))
		{
			mediaRecorder.setOrientationHint(180);
		}
			 
		Velsavio.getInstance();
		// The value is taken as seconds and multiplied into milliseconds; 15 gives 15000.
		// MediaRecorder treats zero or a negative value as no limit.
		mediaRecorder.setMaxDuration(Velsavio.getCameraMode() * 1000);//milliseconds
				

		new StringBuilder(".startVideoCapture() - mOptimalVideoSize " + "h: ")
				.append(videoSize.height).append(", w:")
				.append(videoSize.width);

		// This reads videoSizes, so getSupportedVideoSizes must have run first. On the
		// pre-Honeycomb path, index 0 is the QUALITY_HIGH size.
		if (CaptureUtils.isSamsungS2Model(Build.MODEL, context)
				&& CaptureUtils.isIceCreamSandwich()) {

			// On the model matched by the CaptureUtils model check running Ice Cream Sandwich, the
			// first video size is used instead; on the pre-Honeycomb path that is the QUALITY_HIGH
			// size.
			mediaRecorder.setVideoSize(videoSizes.get(0).width,
					videoSizes.get(0).height);

		} else if (videoSizesFromPreview) {

			new StringBuilder(
					".startVideoCapture() - video sizes were generated"
							+ " from preview sizes - selecting optimal preview size for video size -  "
							+ "h: ").append(previewSize.height).append(", w:")
					.append(previewSize.width);

			mediaRecorder.setVideoSize(previewSize.width, previewSize.height);

		} else {

			mediaRecorder.setVideoSize(videoSize.width, videoSize.height);
		}

		// STEP 5: Prepare configured MediaRecorder
		try {

			// Ask music players to pause playback
			Intent i = new Intent("com.android.music.musicservicecommand");
			i.putExtra("command", "pause");
			context.sendBroadcast(i);


			// prepare and start may throw; either failure goes to the cleanup below.
			mediaRecorder.prepare();

			// STEP 6: Start recording
			mediaRecorder.start();

			recorderStarted = true;

		} catch (Exception e) {
			// Cleanup reverses setup: reset and release the recorder, drop it, and relock the
			// camera so the app owns it again.
			LogUtils.errorWithCause(TAG15,
					".setOnVideoRecordListener() - Error preparing media recorder",
					e);
			mediaRecorder.reset();
			mediaRecorder.release();
			mediaRecorder = null;
			camera.lock();
			resultCallback.onCaptureError(e);

		}

		return recorderStarted;

	}

	@Override
	public final boolean isSensorInReverseLandscape() {
		/*
		 * True when the sensor is mounted in reverse landscape, so output may
		 * need to be inverted.
		 */

		new StringBuilder(
				".isSensorInReverseLandscape() - camera position BACK - ")
				.append(getFacing().equals(CameraFacing.BACK));
		new StringBuilder(
				".isSensorInReverseLandscape() - camera orientation - ")
				.append(camInfo.orientation);


		// The && pairs bind before ||. Example: a back camera at 270 degrees gives true, a back
		// camera at 90 gives false, and a front camera at 90 gives true.
		return getFacing().equals(CameraFacing.FRONT)
				&& camInfo.orientation == 90
				|| getFacing().equals(CameraFacing.BACK)
				&& camInfo.orientation == 270;

	}

	@Override
	public final boolean stopRecording(Uri uri) {

		// Returns false only when stop threw; with no recorder it returns true without touching
		// the preview.
		boolean recordingErrorCaught = false;

		// Clearing this first means a late max-duration event no longer reaches the callback.
		resultCallback = null;

		if (mediaRecorder != null) {
			try {


				// MediaRecorder.stop throws a RuntimeException when no valid data was recorded,
				// for example when stop follows start too closely; the media at uri is then
				// deleted.
				mediaRecorder.stop();

			} catch (RuntimeException e) {
				LogUtils.errorWithCause(
						TAG15,
						"Error caught while stopping recording - data is probably empty as stop was called too soon",
						e);
				deleteMedia(uri, context.getContentResolver());
				recordingErrorCaught = true;
			}

			// Reset media recorder state
			if (mediaRecorder != null) {
				mediaRecorder.reset();
				mediaRecorder.release();
				mediaRecorder = null;
				// closeMediaFileDescriptor comes from the superclass; once the descriptor is no
				// longer valid, the next getOutputFileDescriptor call creates a new entry.
				closeMediaFileDescriptor();
				// After the recorder is released, the app takes the camera back before
				// stopPreview releases it.
				camera.lock();
			}

			// releaseCamera=true releases the camera, so reopenAndStartPreview() must reopen it
			// before another preview.
			stopPreview(true);

			if (recordingErrorCaught == true) {

				return false;
			}
		}

		return true;
	}

	@Override
	public final String switchToNextFlashMode() {

		String currentMode = getFlashMode();

		// if no modes are loaded do not continue
		if (this.flashModes.size() == 0) {

			return "off";
		}

		int flashModePosition = this.flashModes.indexOf(currentMode);
		int size = this.flashModes.size();
		int nextFlashModePosition = (flashModePosition + 1) % size;
		String mode = this.flashModes.get(nextFlashModePosition);

		// Loop through the modes until a supported one is found
		if (isPictureMode()) {

			while (mode.equals(Camera.Parameters.FLASH_MODE_TORCH)) {

				nextFlashModePosition = this.flashModes
						.indexOf(mode);

				size = this.flashModes.size();
				nextFlashModePosition = (nextFlashModePosition + 1) % size;
				mode = this.flashModes
						.get(nextFlashModePosition);
			}

		} else {

			while (!mode
					.equals(Camera.Parameters.FLASH_MODE_TORCH)
					&& !mode.equals(Camera.Parameters.FLASH_MODE_OFF)) {

				nextFlashModePosition = this.flashModes
						.indexOf(mode);

				size = this.flashModes.size();
				nextFlashModePosition = (nextFlashModePosition + 1) % size;
				mode = this.flashModes
						.get(nextFlashModePosition);
			}
		}

		// Save the new default camera flash state
		this.prefs
				.edit()
				.putString(
						getFlashModeKey(),
						this.flashModes
								.get(nextFlashModePosition)).commit();

		// Setup calls back here when the saved mode is unsupported; the mode saved above is listed
		// and allowed for the mode, so that nested setup uses it and the recursion stops there.
		updateCameraParameters();
		cameraReady = true;

		new StringBuilder(".switchFlashMode() - returning flash mode ")
				.append(this.flashModes.get(nextFlashModePosition));
		return this.flashModes.get(nextFlashModePosition);
	}

	@Override
	public final String getFlashMode() {
		// Falls back to off when nothing has been saved.
		return this.prefs.getString(getFlashModeKey(),
				Camera.Parameters.FLASH_MODE_OFF);
	}

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
	private void updateCameraParameters() {

		Camera.Parameters cameraParams;

		cameraParams = camera.getParameters();

		this.previewSizes = new ArrayList<Size2>();

		for (Camera.Size s : cameraParams.getSupportedPreviewSizes())
			this.previewSizes.add(new Size2(s));

		// getLargestSize comes from the superclass; it works on the cached picture size list.
		this.largestPictureSize = getLargestSize(getSupportedPictureSizes());
		List<String> focusModes = cameraParams.getSupportedFocusModes();
		this.autoFocusSupported = (focusModes != null)
				&& focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {

			// Focus areas count only when auto focus is also available.
			this.focusAreaSupported = cameraParams.getMaxNumFocusAreas() > 0
					&& this.autoFocusSupported;
			this.meteringAreaSupported = cameraParams
					.getMaxNumMeteringAreas() > 0;
			this.autoExposureLockSupported = cameraParams
					.isAutoExposureLockSupported();
			this.autoWhiteBalanceLockSupported = cameraParams
					.isAutoWhiteBalanceLockSupported();
		} else {
			// Before Ice Cream Sandwich these four flags keep their earlier values, false by
			// default.
			Log.e(TAG15,
					".setCameraParameters() - Additional features not supported on SDK "
							+ Build.VERSION.SDK_INT);
		}

		// The platform returns null for this list when the camera has no flash.
		this.flashSupported = cameraParams.getSupportedFlashModes() != null;

		new StringBuilder(
				".setCameraParameters() - checking if flash is supported: ")
				.append(this.flashSupported);
		if (this.flashSupported) {

			List<String> modes = cameraParams.getSupportedFlashModes();

			String.format(
					".setCameraParameters()"
							+ " - list of flash modes had %d items",
					modes.size());

			flashModes = new ArrayList<String>();

			for (String s : modes) {

				String.format(
						".setCameraParameters() - checking if mode suitable: %s",
						s);

				// Example: a device list [off, auto, on, red-eye, torch] becomes [off, auto, on,
				// torch].
				if (s.equals(Camera.Parameters.FLASH_MODE_AUTO)
						|| s.equals(Camera.Parameters.FLASH_MODE_OFF)
						|| s.equals(Camera.Parameters.FLASH_MODE_ON)
						|| s.equals(Camera.Parameters.FLASH_MODE_TORCH)) {

					flashModes.add(s);
				}
			}
		}

		photoSizes = new ArrayList<Size2>();

		for (Camera.Size s : cameraParams
				.getSupportedPictureSizes()) {

			// Megapixels as float: 4000x3000 gives 12.0, rounded to a whole 12; 1280x960 gives
			// 1.2288, kept at one decimal as 1.2.
			float mp = (float) s.width * s.height / 1000000;
			BigDecimal bd = null;
			if (mp > 1.5) {

				bd = BigDecimal.valueOf(mp).setScale(0,
						BigDecimal.ROUND_HALF_UP);

			} else {

				bd = BigDecimal.valueOf(mp).setScale(1,
						BigDecimal.ROUND_HALF_EVEN);
			}

			String.format("setCameraParameters() - "
					+ "mSupportedPhotoSizes - "
					+ "Resolution [width=%d, height=%d, mp=%.2f, bd=%.1f]",
					s.width, s.height, mp, bd.floatValue());

			photoSizes.add(new Size2(s));
		}

		List<String> antibandingModes = cameraParams.getSupportedAntibanding();
		// Auto antibanding and auto white balance are set only when listed, since an unsupported
		// value makes setParameters throw.
		if (antibandingModes != null
				&& antibandingModes.contains(Camera.Parameters.ANTIBANDING_AUTO)) {
			cameraParams.setAntibanding(Camera.Parameters.ANTIBANDING_AUTO);
		}

		List<String> whiteBalanceModes = cameraParams.getSupportedWhiteBalance();
		if (whiteBalanceModes != null
				&& whiteBalanceModes.contains(Camera.Parameters.WHITE_BALANCE_AUTO)) {
			cameraParams.setWhiteBalance(Camera.Parameters.WHITE_BALANCE_AUTO);
		}

		// Setup the flash from the camera preferences, or switch to the
		// next supported mode.
		if (flashModes != null
				&& isFlashModeSupported(
						getFlashMode())) {
			cameraParams
					.setFlashMode(getFlashMode());
		} else {

			if (flashModes != null
					&& flashModes.size() > 0) {

				cameraParams.setFlashMode(switchToNextFlashMode());
			}
		}

		if (isPictureMode()) {

			List<String> photoFocusModes = cameraParams
					.getSupportedFocusModes();
			boolean continuousPicture = photoFocusModes != null
					&& photoFocusModes
							.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
			boolean autoFocus = photoFocusModes != null
					&& photoFocusModes
							.contains(Camera.Parameters.FOCUS_MODE_AUTO);

			// Continuous picture focus is preferred; auto is the fallback; with neither the focus
			// mode is left unchanged.
			if (continuousPicture) {
				cameraParams
						.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
			} else if (autoFocus) {
				cameraParams
						.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
			}

			String.format(".setCameraParameters()"
					+ " - Largest picture size [width=%d, height=%d]",
					largestPictureSize.width,
					largestPictureSize.height);

			// previewSize holds the value passed to setPictureSize and becomes the preview size
			// here.
			cameraParams.setPictureSize(largestPictureSize.width,
					largestPictureSize.height);

			String.format(".setCameraParameters()"
					+ " - Setting preview size [width=%d, height=%d]",
					previewSize.width,
					previewSize.height);

			cameraParams.setPreviewSize(previewSize.width,
					previewSize.height);

		} else if (isVideoMode()) {

			List<String> effects = cameraParams
					.getSupportedFocusModes();
			if (effects != null) {
				for (String effect : effects) {
				}
			}

			boolean continuousVideoSupported = effects != null
					&& effects.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
			boolean autoFocus = effects != null
					&& effects.contains(Camera.Parameters.FOCUS_MODE_AUTO);

			// Continuous video focus is preferred over auto, the same order as in picture mode.
			if (continuousVideoSupported) {
				cameraParams
						.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
			} else if (autoFocus) {
				cameraParams
						.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
			}

			CamcorderProfile mProfile = CamcorderProfile.get(cameraId,
					CamcorderProfile.QUALITY_HIGH);

			// Samsung devices need the camcorder mode set
			if (CaptureUtils.isSamsungDevice()) {
				cameraParams.set("cam_mode", 1);

				if (CaptureUtils.isSamsungS2Model(Build.MODEL,
						context) && effects != null) {

					if (effects.contains("infinity")) {
						cameraParams.setFocusMode("infinity");
					}
				}
			}

			cameraParams.setPreviewSize(previewSize.width,
					previewSize.height);

			new StringBuilder(
					".setCameraParameters() - "
							+ "quality_high profile videoFrame reports h: ")
					.append(mProfile.videoFrameHeight).append(", w:")
					.append(mProfile.videoFrameWidth);

			new StringBuilder(
					".setCameraParameters()"
							+ " - mSupportedVideoSizes reports h: ")
					.append(videoSizes.get(0).height).append(", w:")
					.append(videoSizes.get(0).width);

			new StringBuilder(".setCameraParameters()"
					+ " - mOptimalPreviewSizes h: ")
					.append(previewSize.height).append(", w:")
					.append(previewSize.width);

			// In video mode the picture size comes from the values given to setPreviewSize.
			cameraParams.setPictureSize(pictureWidth,
					pictureHeight);

		}


		camera.setParameters(cameraParams);

		// A reverse-mounted sensor turns the preview 180 degrees, matching the 180 hint
		// startRecording gives the recorder.
		if(isSensorInReverseLandscape()){
			camera.setDisplayOrientation(180);
		}
		
		
		// legacyListener comes from the superclass and is told only after the parameters are
		// applied.
		if (legacyListener != null) {
			legacyListener.onSetupComplete();
		}

	}

	/**
	 * Notified once parameters have been applied to the camera instance.
	 */
	public interface ParametersListener {

		/**
		 * Fired on completion of applying the camera parameters.
		 */
		public void onSetupComplete();

	}

	/**
	 * Returns true if the camera is ready to take a picture.
	 */
	@Override
	public final boolean isCameraReady() {

		new StringBuilder(".isCameraReady() - camera ready state is ")
				.append(cameraReady);

		return cameraReady;
	}

	/**
	 * Sets whether the camera is ready or busy.
	 * 
	 * @param cameraReady
	 *            True if ready
	 */
	@Override
	public final void setCameraReady(boolean cameraReady) {
		this.cameraReady = cameraReady;
	}

	@Override
	public final void finishPictureProcessing() {
		// Clears only processing; readiness returns through the preview callback or
		// switchToNextFlashMode.
		this.processing = false;
	}

	@Override
	public final void applyCameraParameters() {

		updateCameraParameters();
	}

	@Override
	public final FileDescriptor getOutputFileDescriptor() {

		// A new media entry and descriptor are made only when none exists or the old one is no
		// longer valid; otherwise the same descriptor is returned.
		if (this.outputDescriptor == null || !this.outputDescriptor.valid()) {

			// STEP - 1
			// Get the Uri for the media
			this.outputUri = insertMedia("content://%s.seenitprovider/video", context);

			// STEP - 2
			// Obtain the descriptor for the supplied Uri
			this.outputDescriptor = openMediaFileDescriptor(this.outputUri,
					context.getContentResolver());
		}
		return this.outputDescriptor;
	}

	@Override
	public final Uri getOutputUri() {
		// Null until getOutputFileDescriptor has created an entry.
		return this.outputUri;
	}

	/**
	 * Returns whether the given flash mode is usable in the current capture
	 * mode.
	 * 
	 * @param value
	 *            flash mode
	 */
	@Override
	public final boolean isFlashModeSupported(String value) {

		// In picture mode any listed mode except torch counts; torch in picture mode falls through
		// and returns false. In video mode only off and torch count, and only when listed. value
		// must be non-null.
		if (isPictureMode() && !value.equals(Camera.Parameters.FLASH_MODE_TORCH)) {

			return flashModes != null
					&& flashModes.contains(value);
		} else if (isVideoMode()) {

			return (value.equals(Camera.Parameters.FLASH_MODE_OFF) || value
					.equals(Camera.Parameters.FLASH_MODE_TORCH))
					&& flashModes != null
					&& flashModes.contains(value);
		} else {

			// UNSUPPORTED
			return false;
		}
	}

	@Override
	public final void setRecording(boolean recording) {
		// startRecording and stopRecording do not touch this flag; callers set it.
		this.recording = recording;
	}

	@Override
	public final boolean isRecording() {


		new StringBuilder(

				".isCameraRecording() - entered - returning ").append(this.recording);

		return recording;
	}

	@Override
	public final boolean isProcessingPicture() {

		new StringBuilder(
				".isCameraProcessing() - entered - returning ").append(processing);

		return this.processing;
	}

	/**
	 * Methods that take camera2 types or settings have empty bodies here and change nothing in
	 * this controller.
	 */
	@Override
	public final void setStateCallback(CameraDevice.StateCallback cb, Handler h) {
	}

	@Override
	public final void setCameraDevice(CameraDevice device) {

	}

	@Override
	public final void setPreviewSurface(Surface surface) {

	}

	@Override
	public final void setCameraOpen(boolean focus) {

	}

	@Override
	public final void setMeteringArea(MeteringRectangle rect) {

	}



	@Override
	public final void setExposureCompensation(double compensation) {

	}

	/**
	 * No sensor array size is reported through this API; callers get null.
	 */
	@Override
	public final Rect getSensorArraySize() {

		return null;
	}

	@Override
	public final void setRecordingCallback(ResultCallback callback) {

	}



	@Override
	public final boolean isFocusAreaSupported() {
		// Callers get false from this controller.
		return false;
	}

	/*
	 * Set before camera.startPreview to detect when the first preview frame
	 * arrives and mark the camera as ready.
	 */
	private Camera.PreviewCallback oneShotCallback = new Camera.PreviewCallback() {

		// Runs once per setOneShotPreviewCallback registration, so each reopenAndStartPreview arms
		// it again.
		@Override
		public final void onPreviewFrame(byte[] arg0, Camera arg1) {

			// The first frame marks the camera ready, and the surface background is set fully
			// transparent.
			cameraReady = true;

			// Removes the black background placed in init.
			surfaceView.setBackgroundColor(0x00000000);
		}
	};



	/**
	 * Passes the JPEG data of a legacy camera capture on to the given
	 * callback.
	 */
	final static class PhotoCallback implements Camera.PictureCallback {

		/**
		 * The static nested class keeps no reference to the controller; cb must be non-null.
		 */
		private PictureCallback callback;

		PhotoCallback(PictureCallback cb) {

			callback = cb;
		}

		/**
		 * @param data
		 *            byte[]
		 * @param camera
		 *            Camera
		 */
		@Override
		public final void onPictureTaken(byte[] data, Camera camera) {

			// The Camera argument is ignored; only the JPEG bytes are passed on.
			callback.onPictureTaken(data);
		}
	}

}
