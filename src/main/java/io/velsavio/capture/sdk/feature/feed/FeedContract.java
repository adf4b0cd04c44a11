package io.velsavio.capture.sdk.feature.feed;

/**
 * Feed-specific presenter and view contracts; both only narrow the shared feed contracts.
 */
public interface FeedContract
{
    interface Presenter extends io.velsavio.capture.sdk.feature.common.feed.FeedContract.FeedItemPresenter
    {
    }

    interface View2 extends io.velsavio.capture.sdk.feature.common.feed.FeedContract.FeedView<Presenter>
    {

    }
}
