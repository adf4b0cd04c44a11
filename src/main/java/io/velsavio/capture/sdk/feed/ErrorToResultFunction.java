package io.velsavio.capture.sdk.feed;

import io.velsavio.capture.sdk.feature.feedresult.FeedLoadResult;

/**
 * Holds no state, so one shared instance serves every call. The error becomes a result value.
 */
final class ErrorToResultFunction implements io.reactivex.c.f<Throwable, FeedLoadResult> {
    private static final ErrorToResultFunction INSTANCE = new ErrorToResultFunction();

    private ErrorToResultFunction() {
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
