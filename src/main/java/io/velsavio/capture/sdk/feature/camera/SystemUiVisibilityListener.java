/*
 * Reacts to a system UI visibility change by calling CameraCaptureActivity.scheduleLowProfile with
 * the activity and window captured at creation. The new visibility flags are ignored, so every
 * change triggers the call.
 */
package io.velsavio.capture.sdk.feature.camera;

import android.view.View;
import android.view.Window;

final class SystemUiVisibilityListener
  implements View.OnSystemUiVisibilityChangeListener
{
  private final CameraCaptureActivity activity;
  private final Window window;

  private SystemUiVisibilityListener(CameraCaptureActivity paramCameraCaptureActivity, Window paramWindow)
  {
    activity = paramCameraCaptureActivity;
    window = paramWindow;
  }

  public static View.OnSystemUiVisibilityChangeListener create(CameraCaptureActivity paramCameraCaptureActivity, Window paramWindow) {
    return new SystemUiVisibilityListener(paramCameraCaptureActivity, paramWindow);
  }

  @Override
  public final void onSystemUiVisibilityChange(int paramInt)
  {
    CameraCaptureActivity.scheduleLowProfile(activity, window);
  }
}
