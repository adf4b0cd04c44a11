/*
 * Success consumer for a star toggle: it casts the server's value to Integer and passes it, with
 * the row view and item it captured, to FeedBasePresenter.bindFavouriteCountChange.
 */
package io.velsavio.capture.sdk.feature.feed3;

import io.reactivex.functions.Consumer;
import io.velsavio.capture.sdk.data.api.json.VelsavioFeedItem;

final class FavouriteCountConsumer implements Consumer {

    private final FeedBasePresenter presenter;
    private final FeedContract.FeedItemView view;
    private final VelsavioFeedItem item;

    FavouriteCountConsumer(FeedBasePresenter presenter, FeedContract.FeedItemView view, VelsavioFeedItem item) {
        this.presenter = presenter;
        this.view = view;
        this.item = item;
    }

    @Override
    public void accept(Object obj) {
        // A value that is not an Integer fails here with ClassCastException.
        FeedBasePresenter.bindFavouriteCountChange(view, item, (Integer) obj);
    }

}
