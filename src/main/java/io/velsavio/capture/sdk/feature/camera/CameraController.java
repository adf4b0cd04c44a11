package io.velsavio.capture.sdk.feature.camera;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.widget.FrameLayout;

import io.velsavio.capture.sdk.Velsavio;
import io.velsavio.capture.sdk.feature.camera.hardware.CameraController.CaptureMode;
import io.velsavio.capture.sdk.feature.camera.hardware.CameraHardwareException;
import io.velsavio.capture.sdk.feature.camera.preview.Camera2DeviceLister;
import io.velsavio.capture.sdk.feature.camera.preview.CameraPreview;
import io.velsavio.capture.sdk.feature.camera.preview.LegacyCameraPreview;
import io.velsavio.capture.sdk.util.CaptureUtils;

public class CameraController
{
  static final String TAG = CameraController.class.getSimpleName();
  CameraPreview driver;

  public CameraController(Context paramContext, CaptureMode paramCaptureMode)
    throws CameraHardwareException
  {
    // The Camera2 driver is used only when local metadata exists and the device is Lollipop or
    // newer; otherwise the legacy camera driver is used. Either constructor may throw
    // CameraHardwareException.
    if (Velsavio.hasLocalMetadata())
    {
      driver = CaptureUtils.isLollipop() ? new Camera2DeviceLister(paramContext, paramCaptureMode) : new LegacyCameraPreview(paramContext, paramCaptureMode);
    }
    else
    {
      driver = new LegacyCameraPreview(paramContext, paramCaptureMode);
    }
  }

  public final void attachPreview(FrameLayout paramFrameLayout)
  {
    driver.attachTo(paramFrameLayout);
  }

  /**
   * The check here is the OS version alone, so on Lollipop and newer the thread is also created
   * when the driver is the legacy preview.
   */
  public final void startBackgroundThread()
  {
    CameraPreview localCameraPreview = driver;
    // only the Camera2 path uses a dedicated background thread
    if (CaptureUtils.isLollipop())
    {
      localCameraPreview.handlerThread = new HandlerThread("CameraBackground");
      localCameraPreview.handlerThread.start();
      // The handler must be built after start(), because getLooper() returns null for a thread
      // that has not started. Work posted to handler then runs off the main thread.
      localCameraPreview.handler = new Handler(localCameraPreview.handlerThread.getLooper());
    }
  }
}
