/*
 * Pairs a feed Presenter and a View2 whose generic parameters name each other, so each side is
 * typed to its counterpart.
 */
package io.velsavio.capture.sdk.feature.feed;

public interface FeedContract
{
    interface Presenter extends io.velsavio.capture.sdk.feature.feed3.FeedContract.FeedItemPresenter<View2>
    {
    }

    interface View2 extends io.velsavio.capture.sdk.feature.feed3.FeedContract.FeedView<Presenter>
    {

    }
}
