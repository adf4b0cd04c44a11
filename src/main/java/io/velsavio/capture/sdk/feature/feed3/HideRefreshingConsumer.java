/*
 * Rx consumer for the network feed load: any value it receives hides the loading indicator through
 * FeedBasePresenter.hideLoading.
 */
package io.velsavio.capture.sdk.feature.feed3;

import io.reactivex.functions.Consumer;

final class HideRefreshingConsumer implements Consumer {

    private final FeedBasePresenter presenter;

    HideRefreshingConsumer(FeedBasePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void accept(Object result) {
        FeedBasePresenter.hideLoading(presenter);
    }
}
