/*
 * Marks the owning Camera2Preview's captureStarted flag once a frame of its request starts.
 * stillSessionCallback attaches it to the VIDEO repeating request, and it writes that
 * package-private field directly, which makes isCameraReady report true.
 */
package io.velsavio.capture.sdk.feature.camera.hardware.legacy;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;

final class CaptureStartedCallback extends CameraCaptureSession.CaptureCallback {

    final Camera2Preview preview;

    CaptureStartedCallback(Camera2Preview preview) {
        this.preview = preview;
    }

    @Override
    public final void onCaptureStarted(CameraCaptureSession session, CaptureRequest request,
            long timestamp, long frameNumber) {
        super.onCaptureStarted(session, request, timestamp, frameNumber);
        if (!preview.captureStarted) {
            preview.captureStarted = true;
        }
    }
}
