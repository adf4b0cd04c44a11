package io.velsavio.capture.sdk.view;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Toast;

/**
 * Shows short messages as toasts and rationale messages as dialogs. The helpers are static; an
 * instance is only made for classes that have it injected.
 */
public class DialogHelper {

    public DialogHelper() {
        //no-op
    }

    /**
     * Shows the message as a toast for the duration (Toast.LENGTH_SHORT or Toast.LENGTH_LONG).
     */
    public static void show(final Context context, final String message, final int duration) {
        Toast.makeText(context, message, duration).show();
    }

    public static void showToast(final Context context, final String message, final int duration) {
        show(context, message, duration);
    }

    public static void showMessage(final Context context, final String message, final int duration) {
        show(context, message, duration);
    }

    public static void showMessage(final Context context, final String message) {
        show(context, message, Toast.LENGTH_LONG);
    }

    /**
     * Shows the message in a dialog whose OK button closes it and then hands the click to the
     * listener.
     */
    public static void showDialog(final Context context, final String message, final View.OnClickListener listener) {
        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .create();
        dialog.show();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
            dialog.dismiss();
            listener.onClick(v);
        });
    }
}
