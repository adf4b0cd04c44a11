/*
 * Wraps a CameraCaptureActivity in a Runnable whose run calls showSpinner on that activity, so the
 * call can be posted and run later.
 */
package io.velsavio.capture.sdk.feature.camera;

final class ActivityRunnable
  implements Runnable
{
  private final CameraCaptureActivity activity;

  private ActivityRunnable(CameraCaptureActivity paramCameraCaptureActivity)
  {
    activity = paramCameraCaptureActivity;
  }

  public static Runnable create(CameraCaptureActivity paramCameraCaptureActivity) {
    return new ActivityRunnable(paramCameraCaptureActivity);
  }

  @Override
  public final void run() {
    activity.showSpinner();
  }
}
