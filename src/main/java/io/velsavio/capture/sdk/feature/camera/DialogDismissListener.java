/*
 * Turns a dialog button click into CameraCaptureActivity.onDiscardCancelled, passing the captured
 * activity and the clicked dialog. The clicked-button argument is dropped, so every button wired
 * to this listener behaves the same way.
 */
package io.velsavio.capture.sdk.feature.camera;

import android.content.DialogInterface;

final class DialogDismissListener
  implements DialogInterface.OnClickListener
{
  private final CameraCaptureActivity activity;

  private DialogDismissListener(CameraCaptureActivity paramCameraCaptureActivity)
  {
    activity = paramCameraCaptureActivity;
  }

  public static DialogInterface.OnClickListener create(CameraCaptureActivity paramCameraCaptureActivity) {
    return new DialogDismissListener(paramCameraCaptureActivity);
  }

  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    CameraCaptureActivity.onDiscardCancelled(activity, paramDialogInterface);
  }
}
