package io.velsavio.capture.sdk.feature.camera;

import android.net.Uri;

/**
 * Defers showCapturedPhoto until run. The activity and URI are captured when the task is created.
 */
final class OpenUriTask
  implements Runnable
{
  private final CameraCaptureActivity activity;
  private final Uri uri;

  private OpenUriTask(CameraCaptureActivity paramCameraCaptureActivity, Uri paramUri)
  {
    activity = paramCameraCaptureActivity;
    uri = paramUri;
  }

  public static Runnable create(CameraCaptureActivity paramCameraCaptureActivity, Uri paramUri) {
    return new OpenUriTask(paramCameraCaptureActivity, paramUri);
  }

  @Override
  public final void run() {
    CameraCaptureActivity.showCapturedPhoto(activity, uri);
  }
}
