package io.velsavio.capture.sdk.feature.camera;

import android.content.Context;

/**
 * Defers showCaptureError with the captured context and string. The activity and context stay reachable
 * until the task runs or is dropped.
 */
final class ContextStringTask
  implements Runnable
{
  private final CameraCaptureActivity activity;
  private final Context context;
  private final String value;

  private ContextStringTask(CameraCaptureActivity paramCameraCaptureActivity, Context paramContext, String paramString)
  {
    activity = paramCameraCaptureActivity;
    context = paramContext;
    value = paramString;
  }

  public static Runnable create(CameraCaptureActivity paramCameraCaptureActivity, Context paramContext, String paramString) {
    return new ContextStringTask(paramCameraCaptureActivity, paramContext, paramString);
  }

  @Override
  public final void run() {
    CameraCaptureActivity.showCaptureError(activity, context, value);
  }
}
