/*
 * Same conversion as ErrorFunction, used by loadFeed: a Throwable from the API call or from the
 * local save becomes a FeedLoadResult carrying it, and the stream then completes. The stateless
 * single instance is shared.
 */
package io.velsavio.capture.sdk.feed;

import io.velsavio.capture.sdk.feature.feedresult.FeedLoadResult;

final class ErrorToResultFunction implements io.reactivex.functions.Function<Throwable, FeedLoadResult> {
    private static final ErrorToResultFunction INSTANCE = new ErrorToResultFunction();

    private ErrorToResultFunction() {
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
