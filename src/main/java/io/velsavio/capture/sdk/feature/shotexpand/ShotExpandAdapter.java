/*
 * Item animator for the shot detail list that animates the header row's height when it changes
 * with a String payload. recordPreLayoutInformation turns that payload into an action.
 * animateChange then runs a 200 ms int animator from the wrapper's current height to a collapsed
 * or expanded height. The pending set and running map track header animations so endAnimation and
 * endAnimations can stop them, and every change is also passed on to DefaultItemAnimator.
 */
package io.velsavio.capture.sdk.feature.shotexpand;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.DefaultItemAnimator;
import android.view.animation.DecelerateInterpolator;

import io.velsavio.capture.sdk.feature.shotdetail.ShotDetailAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ShotExpandAdapter extends DefaultItemAnimator {

    Set<ShotDetailAdapter.HeaderViewHolder> pendingAnimations = new HashSet<>();

    private final Map<ShotDetailAdapter.HeaderViewHolder, ValueAnimator> runningAnimators = new HashMap<>();

    @Override
    public boolean canReuseUpdatedViewHolder(RecyclerView.ViewHolder viewHolder, List<Object> payloads) {
        // Always reusing the holder means animateChange gets the same holder as old and new, so
        // the header resizes in place instead of cross-fading two holders.
        return true;
    }

    @Override
    public RecyclerView.ItemAnimator.ItemHolderInfo recordPreLayoutInformation(RecyclerView.State state, RecyclerView.ViewHolder viewHolder, int changeFlags, List<Object> payloads) {
        // make sure the item to animate is the header item
        if (changeFlags == 2 && viewHolder.getItemViewType() == 0) {
            // The first String payload becomes the action; payloads of other types are ignored.
            for (Object payload : payloads) {
                if (payload instanceof String) {
                    return new HeaderAnimationInfo((String) payload);
                }
            }
        }
        return super.recordPreLayoutInformation(state, viewHolder, changeFlags, payloads);
    }


    @Override
    public boolean animateChange(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder, RecyclerView.ItemAnimator.ItemHolderInfo preInfo, RecyclerView.ItemAnimator.ItemHolderInfo postInfo) {
        cancelHolderAnimation(newHolder);

        if (preInfo instanceof HeaderAnimationInfo) {
            HeaderAnimationInfo preInfoConverted = (HeaderAnimationInfo) preInfo;

            final ShotDetailAdapter.HeaderViewHolder holder = (ShotDetailAdapter.HeaderViewHolder) newHolder;
            int[] valueIntArray = new int[2];
            // collapseHeader animates back to holder.headerHeight; any other action expands the
            // header to fit the description and hint text.
            if (preInfoConverted.action.equals("collapseHeader")) {
                valueIntArray[0] = holder.wrapper.getHeight();
                valueIntArray[1] = holder.headerHeight;
            } else {
                valueIntArray[0] = holder.wrapper.getHeight();
                // Uses the description's line height for the lines of both views. For example,
                // line height 20, 3 description lines and 1 hint line, and paddings 8, 8, 4 and 4
                // give 20 * 4 + 24 = 104.
                valueIntArray[1] = holder.descriptionView.getLineHeight() * (holder.descriptionView.getLineCount() + holder.hintView.getLineCount()) +
                        holder.descriptionView.getPaddingBottom() + holder.descriptionView.getPaddingTop() +
                        holder.hintView.getPaddingTop() + holder.hintView.getPaddingBottom();
            }

            ValueAnimator animator = ValueAnimator.ofInt(valueIntArray[0], valueIntArray[1]);
            animator.addUpdateListener(HeightUpdateListener.create(animator, holder));

            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    pendingAnimations.remove(holder);
                    // The entry is removed only if it still maps to this animator, because a newer
                    // animator for the same holder may have replaced it.
                    if (runningAnimators.get(holder) == animation) {
                        runningAnimators.remove(holder);
                    }
                    // Tells RecyclerView that this holder's change animation is done.
                    dispatchAnimationFinished(holder);
                }
            });

            animator.setDuration(200);
            animator.setInterpolator(new DecelerateInterpolator(3));

            // Both records are made before start so endAnimations can find this animator while it
            // runs.
            pendingAnimations.add(holder);
            runningAnimators.put(holder, animator);
            animator.start();
        }

        // Default change handling runs for every change, headers included, and its return value is
        // passed on.
        return super.animateChange(oldHolder, newHolder, preInfo, postInfo);
    }

    private static void cancelHolderAnimation(RecyclerView.ViewHolder newHolder) {
        // View type 0 is the header type; clearAnimation affects only view Animations on the
        // wrapper, not the ValueAnimators, which endAnimations ends separately.
        if (newHolder.getItemViewType() == 0) {
            ShotDetailAdapter.HeaderViewHolder pendingHolder = (ShotDetailAdapter.HeaderViewHolder) newHolder;
            pendingHolder.wrapper.clearAnimation();
        }
    }

    @Override
    public void endAnimation(RecyclerView.ViewHolder item) {
        super.endAnimation(item);
        cancelHolderAnimation(item);
    }

    @Override
    public void endAnimations() {
        super.endAnimations();
        for (ShotDetailAdapter.HeaderViewHolder headerViewHolder : pendingAnimations) {
            headerViewHolder.wrapper.clearAnimation();
        }
        // Iterates over a copy because end() fires onAnimationEnd at once, and that callback
        // removes entries from runningAnimators.
        for (ValueAnimator runningAnimator : new ArrayList<>(runningAnimators.values())) {
            runningAnimator.end();
        }
    }


    /**
     * Carries the header payload string from pre-layout recording to animateChange.
     */
    private static final class HeaderAnimationInfo extends RecyclerView.ItemAnimator.ItemHolderInfo {
        HeaderAnimationInfo(String action) {
            this.action = action;
        }

        String action;
    }
}
