package io.velsavio.capture.sdk.feature.shotdetail;

import io.velsavio.capture.sdk.data.api.json.shotlist.ShotListItem;
import io.velsavio.capture.sdk.feature.feed3.FeedContract;

/**
 * Contract between the shot detail feed fragment and its presenter.
 */
public interface ShotDetailsFragmentContract {

    interface View2 extends FeedContract.FeedView<ShotDetailsFragmentContract.Presenter> {

        void setShotListItem(final ShotListItem shotListItem);
        void setTitle(final String title);
        void animateTitle(final boolean show);
        void showTitle();

    }

    interface Presenter extends FeedContract.FeedItemPresenter<ShotDetailsFragmentContract.View2> {

        void loadShotListItem(final ShotListItem shotListItem, final int position);
        /**
         * Takes the app bar's total scroll range and its current vertical offset, which is zero or
         * negative.
         */
        void onOffsetChanged(final int scrollRange, final int verticalOffset);
        /**
         * Read by the fragment when choosing toolbar colours at view creation.
         */
        boolean isTitleShown();

    }
}
