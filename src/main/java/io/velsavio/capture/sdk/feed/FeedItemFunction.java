package io.velsavio.capture.sdk.feed;

import io.velsavio.capture.sdk.data.api.json.VelsavioFeedItem;
import io.velsavio.capture.sdk.feature.feedresult.FlaggedResult;

final class FeedItemFunction implements io.reactivex.c.f<VelsavioFeedItem, FlaggedResult> {
    private final String sessionId;

    FeedItemFunction(String sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * The item's contents are ignored; each item maps to an unflagged result for this id.
     */
    @Override
    public final FlaggedResult a(VelsavioFeedItem value) {
        final String s = sessionId;
        return new FlaggedResult(s, false);
    }
}
