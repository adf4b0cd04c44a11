/*
 * Builds one LegacyCameraController for each camera id that android.hardware.Camera reports, in id
 * order, for the base preview to choose from by index. Construction fails with
 * CameraHardwareException when the device has no camera.
 */
package io.velsavio.capture.sdk.feature.camera.preview;

import android.content.Context;
import android.hardware.Camera;

import io.velsavio.capture.sdk.feature.camera.hardware.CameraController;
import io.velsavio.capture.sdk.feature.camera.hardware.CameraHardwareException;
import io.velsavio.capture.sdk.feature.camera.hardware.legacy.LegacyCameraController;

import java.util.ArrayList;
import java.util.List;

/**
 * A concrete implementation of a preview object that handles active hardware
 *
 */
public class LegacyCameraPreview extends CameraPreview {

    public LegacyCameraPreview(Context context, CameraController.CaptureMode cameraCallback) throws CameraHardwareException {
        super(context, cameraCallback);
    }

    /**
     * @return an arraylist of available cameras
     */
    @Override
    protected List<CameraController> findAvailableCameraDevices() throws CameraHardwareException {
        List<CameraController> availableCameras = new ArrayList<>();


        // dynamically create list from available cameras
        for (int id = 0; id < Camera.getNumberOfCameras(); id++) {
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            // Fills in the orientation and facing data that the controller is built with.
            Camera.getCameraInfo(id, cameraInfo); // Get camera info
            new StringBuilder(".findAvailableCameraDevices() - camera orientation is ").append(cameraInfo.orientation);
            // The list index equals the camera id, so a cameraIndex of 0 in the base class selects
            // camera id 0.
            CameraController controller = new LegacyCameraController(id, cameraInfo, context, cameraCallback);
            availableCameras.add(controller);
        }

        // Throwing here keeps the base class from ever holding an empty device list, which
        // getCurrentDevice would index into.
        if (availableCameras.size() == 0)
            throw new CameraHardwareException(".findAvailableCameraDevices() - No cameras    available on this device");
        else
            return availableCameras;
    }
}
