/*
 * Stand-in for io.codetail's CircularReveal (io.codetail.animation.ViewAnimationUtils), which is
 * not served: the back-port is not needed on the API levels this app runs on, so the reveal is
 * handed on to Android's own android.view.ViewAnimationUtils.
 */
package io.codetail.animation;

import android.animation.Animator;
import android.view.View;

public final class ViewAnimationUtils {

    private ViewAnimationUtils() {
    }

    public static Animator createCircularReveal(View view, int centerX, int centerY, float startRadius, float endRadius) {
        return android.view.ViewAnimationUtils.createCircularReveal(view, centerX, centerY, startRadius, endRadius);
    }
}
