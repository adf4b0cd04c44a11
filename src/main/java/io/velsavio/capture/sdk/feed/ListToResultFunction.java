/*
 * Wraps the list read from the local cache into a one-element Observable of FeedLoadResult; an
 * empty list still yields one result, holding no items. Stateless, so loadFeedFromCache shares the
 * single instance.
 */
package io.velsavio.capture.sdk.feed;

import io.reactivex.Observable;
import io.velsavio.capture.sdk.data.api.json.VelsavioFeedItem;
import io.velsavio.capture.sdk.feature.feedresult.FeedLoadResult;

import java.util.List;

final class ListToResultFunction implements io.reactivex.functions.Function<List<VelsavioFeedItem>, Observable<FeedLoadResult>> {
    private static final ListToResultFunction INSTANCE = new ListToResultFunction();

    private ListToResultFunction() {
        // singleton
    }

    public static io.reactivex.functions.Function<List<VelsavioFeedItem>, Observable<FeedLoadResult>> getInstance() {
        return INSTANCE;
    }

    @Override
    public final Observable<FeedLoadResult> apply(List<VelsavioFeedItem> value) {
        return Observable.just(new FeedLoadResult(value));
    }
}
