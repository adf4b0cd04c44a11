/*
 * Turns a dialog button click into CameraCaptureActivity.onDiscardConfirmed for the activity
 * captured at creation. The dialog and the clicked-button argument are ignored, so any button
 * wired to it confirms the discard.
 */
package io.velsavio.capture.sdk.feature.camera;

import android.content.DialogInterface;

final class DialogClickListener
  implements DialogInterface.OnClickListener
{
  private final CameraCaptureActivity activity;

  private DialogClickListener(CameraCaptureActivity paramCameraCaptureActivity)
  {
    activity = paramCameraCaptureActivity;
  }

  public static DialogInterface.OnClickListener create(CameraCaptureActivity paramCameraCaptureActivity) {
    return new DialogClickListener(paramCameraCaptureActivity);
  }

  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    CameraCaptureActivity.onDiscardConfirmed(activity);
  }
}
