/*
 * Deferred toast for BaseActivity.showToast: it keeps the activity and message until run, then
 * shows them through DialogHelper with Toast.LENGTH_LONG.
 */
package io.velsavio.capture.sdk.activity;

import android.widget.Toast;

import io.velsavio.capture.sdk.view.DialogHelper;

final class ToastRunnable implements Runnable {
    private final BaseActivity activity;
    private final String message;

    private ToastRunnable(BaseActivity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    public static Runnable create(BaseActivity activity, String message) {
        return new ToastRunnable(activity, message);
    }

    /**
     * Runs on the UI thread when posted through runOnUiThread.
     */
    @Override
    public final void run() {
        DialogHelper.showToast(activity, message, Toast.LENGTH_LONG);
    }
}
