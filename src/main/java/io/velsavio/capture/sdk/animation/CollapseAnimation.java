/*
 * Shrinks a view's height (mode 0) or width (any other mode) from startSize toward zero as the
 * animation runs. On the final frame it pins the size to minSize and sets the view GONE.
 * ViewAnimator.collapse creates it from the view's measured size.
 */
package io.velsavio.capture.sdk.animation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

final class CollapseAnimation extends Animation {
    final int mode;
    final View view;
    final int minSize = 0;
    final int hiddenVisibility = View.GONE;
    final int startSize;

    CollapseAnimation(final int mode, final View view, final int startSize) {
        super();
        this.mode = mode;
        this.view = view;
        this.startSize = startSize;
    }

    @Override
    protected void applyTransformation(final float interpolatedTime, final Transformation t) {
        if (interpolatedTime == 1f) {
            if (mode == 0) {
                view.getLayoutParams().height = minSize;
            } else {
                view.getLayoutParams().width = minSize;
            }
            view.setVisibility(hiddenVisibility);
        } else {
            // The size shrinks linearly. For example, startSize 200 at interpolatedTime 0.25 gives
            // 200 - 50 = 150, and the clamp against minSize keeps the size from going below zero.
            final int newSize = startSize - (int) (startSize * interpolatedTime);
            if (mode == 0) {
                view.getLayoutParams().height = newSize > minSize ? newSize : minSize;
            } else {
                view.getLayoutParams().width = newSize > minSize ? newSize : minSize;
            }
            view.requestLayout();
        }
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
