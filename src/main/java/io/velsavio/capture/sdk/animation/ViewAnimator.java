/*
 * Animates a view opening, closing, or being revealed by a growing circle. expand measures the
 * view with no constraints, works out how far it already is toward that size, and hands the start
 * percentage to an ExpandAnimation. collapse hands a CollapseAnimation the view's measured size.
 * Both run for 200 ms and return early when nothing would change. startReveal recolors a circle
 * view, swaps an image and runs a 400 ms circular reveal; a static timestamp shared by all calls
 * drops repeats that come within one second.
 */
package io.velsavio.capture.sdk.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.res.Resources;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.widget.ImageView;

import io.codetail.animation.ViewAnimationUtils;
import io.velsavio.capture.sdk.R;
import io.velsavio.capture.sdk.util.CaptureUtils;

public final class ViewAnimator {

    /**
     * Wall-clock time in milliseconds of the last reveal that passed the throttle check, shared by
     * every startReveal call.
     */
    private static long lastRevealTime;


    /**
     * Expands the view; an orientation of 0 animates the height, any other value the width.
     */
    public static void expand(final View view, final Animation.AnimationListener listener, int orientation) {
        if (orientation == 0) {
            final int widthSpec = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            final int heightSpec = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            // UNSPECIFIED specs let the view report its natural size, and that measured size
            // becomes the expand target.
            view.measure(widthSpec, heightSpec);
            final int finalHeight = view.getMeasuredHeight();
            int currentHeight;
            if (view.getVisibility() == View.VISIBLE) {
                currentHeight = view.getLayoutParams().height;
                // A visible view already within one pixel of its measured height counts as
                // expanded, so no animation starts and the listener is never called. The width
                // branch applies the same check.
                if (Math.abs(currentHeight - finalHeight) <= 1) return;
                view.clearAnimation();
                view.getLayoutParams().height = currentHeight;
            }
            view.getLayoutParams().height = 1;

        } else {
            final int widthSpec = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            final int heightSpec = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            view.measure(widthSpec, heightSpec);
            final int finalWidth = view.getMeasuredWidth();
            int currentWidth;
            if (view.getVisibility() == View.VISIBLE) {
                currentWidth = view.getLayoutParams().width;
                if (Math.abs(currentWidth - finalWidth) <= 1) return;
                view.clearAnimation();
            } else {
                // A hidden view starts from one pixel wide rather than zero.
                currentWidth = 1;
            }
            view.getLayoutParams().width = currentWidth;
        }
        view.setVisibility(View.VISIBLE);
        final int viewSize = orientation == 0 ? view.getMeasuredHeight() : view.getMeasuredWidth();
        final int size = orientation == 0 ? view.getLayoutParams().height : view.getLayoutParams().width;
        // Start point as a percentage of the measured size. For example, 50 pixels on a measured
        // size of 200 gives 25, so the animation starts a quarter of the way in.
        final float maximizePercent = (((float) (size * 100)) / viewSize);
        final int targetSize = orientation == 0 ? viewSize : view.getMeasuredWidth();
        final Animation a = new ExpandAnimation(maximizePercent, orientation, view, targetSize);
        a.setDuration(200L);
        if (listener != null)
            a.setAnimationListener(listener);
        view.startAnimation(a);
    }

    /**
     * Collapses the view and hides it; an orientation of 0 animates the height, any other value the width.
     */
    public static void collapse(final View view, final Animation.AnimationListener listener, final int orientation) {
        final int hiddenVisibility = View.GONE;

        // A view that is already GONE is left alone, and the listener is not called.
        if (view.getVisibility() == hiddenVisibility) return;
        // The collapse starts from the size of the last measure pass, not from the layout params.
        final int initialSize = orientation == 0 ? view.getMeasuredHeight() : view.getMeasuredWidth();

        // Stops any running expand or collapse on the view before the new animation is attached.
        view.clearAnimation();

        final Animation anim = new CollapseAnimation(orientation, view, initialSize);
        anim.setDuration(200L);
        if (listener != null)
            anim.setAnimationListener(listener);
        view.startAnimation(anim);
    }

    /**
     * Receives a callback once startReveal's circular reveal has finished.
     */
    public interface RevealListener {
        void onRevealEnd();
    }

    public static void startReveal(final RevealListener listener, final View circle, final ImageView imageView, int fabWidth, int fabHeight) {
        final long preventFrameThrottleTime = 1000;

        // ignore repeated calls within the throttle window
        if (System.currentTimeMillis() - lastRevealTime < preventFrameThrottleTime) return;
        lastRevealTime = System.currentTimeMillis();

        final Resources resources = circle.getResources();
        final Resources.Theme theme = circle.getContext().getTheme();

        final int newColorFab = R.color.com_velsavio_fab;
        circle.setBackgroundColor(ResourcesCompat.getColor(resources, newColorFab, theme));
        ViewCompat.setBackground(imageView, ResourcesCompat.getDrawable(resources, R.drawable.ic_videocam_white_48dp, theme));

        final int firstRadius = 0;
        // The end radius is CaptureUtils.distance of the circle's current width and height, so the
        // circle view must already be laid out.
        final float expandedViewRadius = CaptureUtils.distance(circle.getWidth(), circle.getHeight());

        // fabWidth and fabHeight are used as the reveal's center x and y, and the circle grows
        // from radius 0 to expandedViewRadius.
        Animator anim = ViewAnimationUtils.createCircularReveal(circle, fabWidth, fabHeight, firstRadius, expandedViewRadius);

        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(final Animator animation) {
                super.onAnimationStart(animation);
                // The circle becomes visible only when the reveal actually starts.
                circle.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(final Animator animation) {
                super.onAnimationEnd(animation);
                // listener is dereferenced here, so it must be non-null. It runs only when the
                // reveal ends, never for a call dropped by the throttle.
                listener.onRevealEnd();

            }
        });
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        anim.setDuration(400L);
        anim.start();
    }
}
