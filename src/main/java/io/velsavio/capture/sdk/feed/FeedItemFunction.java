package io.velsavio.capture.sdk.feed;

import io.velsavio.capture.sdk.data.api.json.VelsavioFeedItem;
import io.velsavio.capture.sdk.feature.feedresult.FlaggedResult;

final class FeedItemFunction implements io.reactivex.functions.Function<Throwable, FlaggedResult> {
    private final String sessionId;

    FeedItemFunction(String sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * The failure itself is ignored; it maps to an unflagged result for this id.
     */
    @Override
    public final FlaggedResult apply(Throwable value) {
        final String s = sessionId;
        return new FlaggedResult(s, false);
    }
}
