/*
 * Converts any Throwable into a FeedLoadResult that carries it, so loadFeedFromCache emits an
 * error result and completes instead of failing. It holds no state, so one shared instance serves
 * all streams.
 */
package io.velsavio.capture.sdk.feed;

import io.velsavio.capture.sdk.feature.feedresult.FeedLoadResult;

final class ErrorFunction implements io.reactivex.functions.Function<Throwable, FeedLoadResult> {
    private static final ErrorFunction INSTANCE = new ErrorFunction();

    private ErrorFunction() {
        // singleton
    }

    public static io.reactivex.functions.Function<Throwable, FeedLoadResult> getInstance() {
        return INSTANCE;
    }

    @Override
    public final FeedLoadResult apply(Throwable value) {
        return new FeedLoadResult(value);
    }
}
