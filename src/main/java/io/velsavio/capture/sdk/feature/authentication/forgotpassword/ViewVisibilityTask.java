/*
 * A Runnable that expands a view with ViewAnimator when run, so the fragment can post the reveal
 * of a form field to the UI thread through runOnUiThread. Instances come only from create, which
 * fixes the view to reveal.
 */
package io.velsavio.capture.sdk.feature.authentication.forgotpassword;

import android.view.View;
import io.velsavio.capture.sdk.animation.ViewAnimator;

final class ViewVisibilityTask implements Runnable {

    /**
     * These are the switch codes of this class, separate from the visibility constants of
     * Android's View.
     */
    private static final int VISIBLE = 0;
    private static final int GONE = 1;

    private final View view;
    private final int visibility;

    private ViewVisibilityTask(View view) {
        this.visibility = VISIBLE;
        this.view = view;
    }

    public static Runnable create(View view) {
        return new ViewVisibilityTask(view);
    }

    @Override
    public final void run() {
        switch (visibility) {
            case VISIBLE:
                ViewAnimator.expand(view, null, 0);
                break;
            case GONE:
                ViewAnimator.collapse(view, null, 0);
                break;
            default:
                break;
        }
    }
}
