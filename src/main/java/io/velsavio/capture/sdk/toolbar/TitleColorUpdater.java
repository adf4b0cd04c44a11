/*
 * Animation listener that copies each animated color to the fragment's toolbar background while
 * CollapsibleToolbarFragment runs its color blend.
 */
package io.velsavio.capture.sdk.toolbar;

import android.animation.ValueAnimator;

final class TitleColorUpdater implements ValueAnimator.AnimatorUpdateListener {
    private final CollapsibleToolbarFragment fragment;

    private TitleColorUpdater(CollapsibleToolbarFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        // The animation can outlive the fragment, so frames that arrive after the fragment is
        // detached are dropped.
        if (fragment.isAdded()) {
            fragment.toolbar.setBackgroundColor((Integer) animation.getAnimatedValue());
        }
    }

    public static ValueAnimator.AnimatorUpdateListener create(CollapsibleToolbarFragment fragment) {
        return new TitleColorUpdater(fragment);
    }
}
