/*
 * Grows a view's height (mode 0) or width (any other mode) toward targetSize, starting part-way
 * according to startPercent, a percentage from 0 to 100. Each frame writes the new size into the
 * layout params and requests a layout. Once progress passes 1, the exact target is set and the
 * animation is cleared from the view.
 */
package io.velsavio.capture.sdk.animation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

final class ExpandAnimation extends Animation {
    final float startPercent;
    final int mode;
    final View view;
    final int targetSize;

    ExpandAnimation(final float startPercent,
                           final int mode,
                           final View view,
                           final int targetSize) {
        super();
        this.startPercent = startPercent;
        this.mode = mode;
        this.view = view;
        this.targetSize = targetSize;
    }

    @Override
    protected void applyTransformation(final float interpolatedTime, final Transformation t) {
        // Progress is the start fraction plus the elapsed time, so it can pass 1 before the
        // animation ends. For example, startPercent 25 at interpolatedTime 0.8 gives 1.05, which
        // takes the final branch.
        float newMaximizePercent = startPercent / 100 + interpolatedTime;
        if (mode == 0) {
            if (newMaximizePercent > 1) {
                view.getLayoutParams().height = targetSize;
                view.clearAnimation();
            } else {
                view.getLayoutParams().height = (int) (newMaximizePercent * targetSize);
                // A computed height of 0 is raised to 1, so the view keeps at least one pixel
                // while growing. The width branch below does the same.
                view.getLayoutParams().height = view.getLayoutParams().height != 0 ? view.getLayoutParams().height : 1;
            }
        } else {
            if (newMaximizePercent > 1) {
                view.getLayoutParams().width = targetSize;
                view.clearAnimation();
            } else {
                view.getLayoutParams().width = (int) (newMaximizePercent * targetSize);
                view.getLayoutParams().width = view.getLayoutParams().width != 0 ? view.getLayoutParams().width : 1;
            }
        }
        view.requestLayout();
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
