/*
 * On each animation frame, writes the animator's current integer into the height of the header
 * holder's wrapper, so an int ValueAnimator resizes that view. ShotExpandAdapter creates one
 * listener per header change.
 */
package io.velsavio.capture.sdk.feature.shotexpand;

import android.animation.ValueAnimator;
import android.view.ViewGroup;

import io.velsavio.capture.sdk.feature.shotdetail.ShotDetailAdapter;

final class HeightUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    private final ValueAnimator animator;
    private final ShotDetailAdapter.HeaderViewHolder holder;

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Reads from the stored animator, not from the callback argument; the cast needs int
        // values, as ValueAnimator.ofInt produces.
        int value = (Integer) animator.getAnimatedValue();
        ViewGroup.LayoutParams layoutParams = holder.wrapper.getLayoutParams();
        layoutParams.height = value;
        holder.wrapper.setLayoutParams(layoutParams);
    }

    private HeightUpdateListener(ValueAnimator animator, ShotDetailAdapter.HeaderViewHolder holder) {
        this.animator = animator;
        this.holder = holder;
    }

    public static ValueAnimator.AnimatorUpdateListener create(ValueAnimator animator, ShotDetailAdapter.HeaderViewHolder holder) {
        return new HeightUpdateListener(animator, holder);
    }

}
