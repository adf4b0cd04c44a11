/*
 * Applies each frame of the toolbar color animation started in animateTitle to the toolbar
 * background of the fragment given to create.
 */
package io.velsavio.capture.sdk.feature.shotdetail;

import android.animation.ValueAnimator;

final class ToolbarColorListener implements ValueAnimator.AnimatorUpdateListener {

    private final ShotDetailsFragment fragment;

    private ToolbarColorListener(final ShotDetailsFragment fragment) {
        this.fragment = fragment;
    }

    public static ValueAnimator.AnimatorUpdateListener create(final ShotDetailsFragment fragment) {
        return new ToolbarColorListener(fragment);
    }

    @Override
    public void onAnimationUpdate(final ValueAnimator animator) {

        // The 200ms animation can outlive the fragment's attachment, so frames that arrive after
        // it is removed are skipped.
        if (!fragment.isAdded()) {
            return;
        }
        // ArgbEvaluator produces ARGB colors boxed as Integer.
        Integer color = (Integer) animator.getAnimatedValue();
        fragment.toolbar.setBackgroundColor(color);
    }
}
