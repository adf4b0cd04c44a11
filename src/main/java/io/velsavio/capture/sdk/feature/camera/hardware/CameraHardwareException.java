package io.velsavio.capture.sdk.feature.camera.hardware;

/**
 * Checked exception declared by open() when the camera cannot be opened.
 */
public class CameraHardwareException extends Exception {
    public CameraHardwareException(String detailMessage) {
        super(detailMessage);
    }

    public CameraHardwareException(Throwable cause) {
        super(cause);
    }
}
