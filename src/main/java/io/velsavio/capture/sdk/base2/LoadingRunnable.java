/*
 * Shows or hides a BaseActivity's loading spinner; BaseActivity.showLoading posts it to the UI
 * thread.
 */
package io.velsavio.capture.sdk.base2;

import android.view.View;

import io.velsavio.capture.sdk.R;

final class LoadingRunnable implements Runnable {
    private final BaseActivity activity;

    private final boolean visible;

    private LoadingRunnable(final BaseActivity activity, final boolean visible) {
        this.activity = activity;
        this.visible = visible;
    }

    public static Runnable create(final BaseActivity activity, final boolean visible) {
        return new LoadingRunnable(activity, visible);
    }

    @Override public final void run() {
        // Both spinner_wrapper and spinner must exist in the activity's layout. When visible is
        // false they are set to GONE, so they take no space.
        activity.findViewById(R.id.spinner_wrapper).setVisibility(visible ? View.VISIBLE : View.GONE);
        activity.findViewById(R.id.spinner).setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
