package io.velsavio.capture.sdk.feed;

import io.reactivex.h_2;
import io.velsavio.capture.sdk.data.api.json.VelsavioFeedItem;
import io.velsavio.capture.sdk.feature.feedresult.FeedLoadResult;

import java.util.List;

/**
 * Holds no state, so a single instance is shared. Cached items are wrapped unchanged; an empty
 * cache gives a result with an empty list.
 */
final class ListToResultFunction implements io.reactivex.c.f<List<VelsavioFeedItem>, h_2<FeedLoadResult>> {
    private static final ListToResultFunction INSTANCE = new ListToResultFunction();

    private ListToResultFunction() {
        // singleton
    }

    public static io.reactivex.c.f<List<VelsavioFeedItem>, h_2<FeedLoadResult>> getInstance() {
        return INSTANCE;
    }

    @Override
    public final h_2<FeedLoadResult> a(List<VelsavioFeedItem> value) {
        return h_2.b(new FeedLoadResult(value));
    }
}
