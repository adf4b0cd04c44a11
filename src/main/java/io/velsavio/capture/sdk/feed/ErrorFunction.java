package io.velsavio.capture.sdk.feed;

import io.velsavio.capture.sdk.feature.feedresult.FeedLoadResult;

/**
 * Same mapping as ErrorToResultFunction, used for cache reads. It holds no state, so one instance
 * is shared.
 */
final class ErrorFunction implements io.reactivex.c.f<Throwable, FeedLoadResult> {
    private static final ErrorFunction INSTANCE = new ErrorFunction();

    private ErrorFunction() {
        // singleton
    }

    public static io.reactivex.c.f<Throwable, FeedLoadResult> getInstance() {
        return INSTANCE;
    }

    @Override
    public final FeedLoadResult a(Throwable value) {
        return new FeedLoadResult(value);
    }
}
