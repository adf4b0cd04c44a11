/*
 * Holds the outcome of a feed load: each constructor sets either the loaded items or the error
 * that stopped the load.
 */
package io.velsavio.capture.sdk.feature.feedresult;

import io.velsavio.capture.sdk.data.api.json.VelsavioFeedItem;
import io.velsavio.capture.sdk.result.ResultBase;

import java.util.List;

public final class FeedLoadResult extends ResultBase {

    public List<VelsavioFeedItem> items;
    private Throwable error;

    public FeedLoadResult(List<VelsavioFeedItem> items) {
        this.items = items;
    }

    public FeedLoadResult(Throwable e) {
        this.error = e;
    }
}
