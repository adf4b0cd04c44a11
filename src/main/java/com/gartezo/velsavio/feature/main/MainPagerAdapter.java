/*
 * Supplies the fragments for the main screen's pages, choosing between two tab layouts fixed at
 * construction. There are four pages with the feed tab and three without it. Adding the feed page
 * shifts the profile and conversations pages along by one.
 */
package com.gartezo.velsavio.feature.main;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.gartezo.velsavio.feature.profile.ProfileFragment;

import io.velsavio.capture.sdk.feature.feed.FeedFragment;
import io.velsavio.capture.sdk.feature.messaging.conversations.ConversationsFragment;
import io.velsavio.capture.sdk.feature.shotlist.ShotListFragment;

public class MainPagerAdapter extends FragmentPagerAdapter {
    private static final String TAG = MainPagerAdapter.class.getSimpleName();
    private final boolean hasFeedTab;

    public MainPagerAdapter(FragmentManager fm, boolean hasFeedTab) {
        super(fm);
        this.hasFeedTab = hasFeedTab;
    }

    @Override
    public Fragment getItem(int position) {
        // For example, position 1 gives FeedFragment when hasFeedTab is true but ProfileFragment
        // when it is false. ShotListFragment is at position 0 in both layouts.
        if (hasFeedTab) {
            switch (position) {
                case 0:
                    return ShotListFragment.newInstance();

                case 1:
                    return FeedFragment.newInstance();

                case 2:
                    return ProfileFragment.newInstance();

                case 3:
                    return ConversationsFragment.newInstance();
            }

        } else {
            switch (position) {
                case 0:
                    return ShotListFragment.newInstance();

                case 1:
                    return ProfileFragment.newInstance();

                case 2:
                    return ConversationsFragment.newInstance();
            }
        }

        // Reached only for positions outside the range 0 to getCount() minus one.
        return null;
    }

    @Override
    public int getCount() {
        // Must equal the number of cases handled in getItem for the same hasFeedTab.
        return hasFeedTab ? 4 : 3;
    }
}
