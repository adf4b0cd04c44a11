package io.velsavio.capture.sdk.feature.camera.hardware.legacy;

import android.media.MediaRecorder;

/**
 * OnInfoListener implementation forwarding recorder info events to its owner.
 */
final class RecorderInfoListener implements MediaRecorder.OnInfoListener {

	/** Camera preview that receives the recorder info events */
	private final Camera2Preview recorder;
	
	/**
	 * Private, so instances come only from create.
	 */
	private RecorderInfoListener(Camera2Preview recorder) {
		this.recorder = recorder;
	}

	/**
	 * Creates a listener forwarding info events to the given owner.
	 */
	public static MediaRecorder.OnInfoListener create(Camera2Preview owner) {
		return new RecorderInfoListener(owner);
	}

	/**
	 * Implementation of received info event.
	 */
	@Override
	public final void onInfo(MediaRecorder mr, int what, int extra) {
		// Every info event, whatever its code, goes to onRecorderInfo; the extra argument is
		// not passed on.
		recorder.onRecorderInfo(what);
	}
}
