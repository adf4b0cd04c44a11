/*
 * Base activity whose saved-state callbacks only delegate to AppCompatActivity and which adds a
 * helper for showing toasts.
 */
package io.velsavio.capture.sdk.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Base Activity implementation for the Velsavio Capture SDK.
 */
public class BaseActivity extends AppCompatActivity {
    public static final String TAG = BaseActivity.class.getSimpleName();

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Callable from any thread: the toast is wrapped in a ToastRunnable, and runOnUiThread runs it
     * on the main thread.
     */
    protected final void showToast(String toastMessage) {
        runOnUiThread(ToastRunnable.create(this, toastMessage));
    }
}
