package com.gartezo.velsavio.view;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The tab strip above the main pager: one tab per page, the selected one underlined, and a tap
 * on a tab moves the pager to its page.
 */
public class SlidingTabLayout extends TabLayout {

    public SlidingTabLayout(Context context) {
        super(context);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Makes one tab per page of the pager's adapter, titled in page order.
     *
     * @param viewPager the pager, with its adapter set
     * @param titles    one title per page
     */
    public final void setViewPager(ViewPager viewPager, CharSequence... titles) {
        setupWithViewPager(viewPager);
        for (int i = 0; i < titles.length && i < getTabCount(); i++) {
            getTabAt(i).setText(titles[i]);
        }
    }
}
