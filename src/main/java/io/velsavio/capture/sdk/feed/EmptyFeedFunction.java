/*
 * Turns any Boolean, true or false, into a Single of a FlaggedResult marked true for the stored
 * id; FeedRepositoryImpl.streamFeed stores the recipient id here.
 */
package io.velsavio.capture.sdk.feed;

import io.reactivex.Single;
import io.velsavio.capture.sdk.feature.feedresult.FlaggedResult;

final class EmptyFeedFunction implements io.reactivex.functions.Function<Boolean, Single<FlaggedResult>> {
    private final String sessionId;

    EmptyFeedFunction(String sessionId) {
        this.sessionId = sessionId;
    }

    @Override
    public final Single<FlaggedResult> apply(Boolean value) {
        final String s = sessionId;
        return Single.just(new FlaggedResult(s, true));
    }
}
