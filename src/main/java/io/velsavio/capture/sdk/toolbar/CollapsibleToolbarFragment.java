/*
 * Fragment base that reacts to AppBarLayout scrolling by fading a title in or out and blending the
 * toolbar background between two colors. Subclasses supply the layout through getLayoutId,
 * onViewCreated loads the colors, and onOffsetChanged turns each offset into a fraction of the
 * scroll range. Crossing the 0.3 mark flips the collapsed flag and starts two 200 ms animations,
 * and TitleColorUpdater writes each color frame to the toolbar.
 */
package io.velsavio.capture.sdk.toolbar;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.TextView;

import io.velsavio.capture.sdk.R;

public abstract class CollapsibleToolbarFragment extends Fragment implements AppBarLayout.OnOffsetChangedListener {
    Toolbar toolbar;
    private boolean titleShown;
    private boolean collapsed;
    private int expandedColor;
    private int collapsedColor;
    private int scrimColor;
    private AppBarLayout appBarLayout;
    private TextView titleView;
    private String title;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(this.getLayoutId(), container, false);
    }

    public abstract int getLayoutId();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.scrimColor = this.getResources().getColor(R.color
                .com_velsavio_collapsible_toolbar_scrim);
        // The bar is dark blue when collapsed and shows the scrim when expanded.
        this.collapsedColor = this.getResources().getColor(R.color.com_velsavio_blue_dark);
        this.expandedColor = this.scrimColor;
    }

    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // The range is read from the appBarLayout field rather than from the argument. Example: a
        // range of 400 and an offset of -120 give 0.3, which counts as collapsed. With a range of
        // 0 and an offset of 0 the ratio is NaN, and no branch runs.
        int totalScrollRange = this.appBarLayout.getTotalScrollRange();
        float relativeOffset = (float) Math.abs(verticalOffset) / (float) totalScrollRange;
        // The title text is set only the first time the bar is fully collapsed, because titleShown
        // is never cleared.
        if (relativeOffset == 1 && !this.titleShown) {
            this.titleShown = true;
            this.titleView.setText(title);
        }

        // The collapsed flag limits animations to real crossings: moving from 0.5 to 0.7 starts
        // nothing.
        if (relativeOffset >= 0.3F && !this.collapsed) {
            this.collapsed = true;
            this.updateTitleAnimation();
        } else if (relativeOffset < 0.3F && this.collapsed) {
            this.collapsed = false;
            this.updateTitleAnimation();
        }
    }

    private void updateTitleAnimation() {
        this.titleView.setText(this.title);
        AlphaAnimation anim;
        if (this.collapsed) {
            anim = new AlphaAnimation(0.0F, 1.0F);
        } else {
            anim = new AlphaAnimation(1.0F, 0.0F);
        }

        anim.setDuration(200);
        anim.setFillAfter(true);
        // Clearing first lets a quick reversal restart the fade from its start value instead of
        // finishing the old one.
        this.titleView.clearAnimation();
        this.titleView.startAnimation(anim);
        ValueAnimator colorAnim = ValueAnimator.ofObject(new ArgbEvaluator(),
                this.collapsed ? this.expandedColor : this.collapsedColor,
                this.collapsed ? this.collapsedColor : this.expandedColor);
        colorAnim.setDuration(200L);
        colorAnim.addUpdateListener(TitleColorUpdater.create(this));
        colorAnim.start();
    }

}
