/*
 * Turns a Back key press on the confirmation dialog into a cancellation: the dialog is cancelled
 * and the fragment's onCancel reports false to its listener, while any other key returns false so
 * default handling continues.
 */
package io.velsavio.capture.sdk.feature.confirmation;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class BackKeyListener implements DialogInterface.OnKeyListener {

    private final ConfirmationDialogFragment dialog;

    private BackKeyListener(ConfirmationDialogFragment dialog) {
        this.dialog = dialog;
    }

    public static DialogInterface.OnKeyListener create(ConfirmationDialogFragment dialog) {
        return new BackKeyListener(dialog);
    }

    @Override
    public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dialogInterface.cancel();
            dialog.onCancel();
            return true;
        }
        return false;
    }
}
