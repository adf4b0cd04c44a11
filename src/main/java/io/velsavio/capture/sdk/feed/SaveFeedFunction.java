/*
 * Step of loadFeed that writes the fetched item array to the local store under the project and
 * session ids, then emits it as one FeedLoadResult. The write runs synchronously in apply, so an
 * exception from saveFeed flows to loadFeed's error handler.
 */
package io.velsavio.capture.sdk.feed;

import io.reactivex.Observable;
import io.velsavio.capture.sdk.data.api.json.VelsavioFeedItem;
import io.velsavio.capture.sdk.feature.feedresult.FeedLoadResult;

import java.util.Arrays;
import java.util.List;

final class SaveFeedFunction implements io.reactivex.functions.Function<VelsavioFeedItem[], Observable<FeedLoadResult>> {
    private final FeedRepositoryImpl repository;
    private final String projectId;
    private final String sessionId;
    private final String recipientId;

    SaveFeedFunction(FeedRepositoryImpl repository, String projectId, String sessionId, String recipientId) {
        this.repository = repository;
        this.projectId = projectId;
        this.sessionId = sessionId;
        this.recipientId = recipientId;
    }

    @Override
    public final Observable<FeedLoadResult> apply(VelsavioFeedItem[] value) {
        final FeedRepositoryImpl r = repository;
        final String p = projectId;
        final String s = sessionId;
        // Arrays.asList wraps the array without copying, so the store and the result share one
        // list.
        final List<VelsavioFeedItem> results = Arrays.asList(value);
        r.localStore.saveFeed(p, results, s);
        return Observable.just(new FeedLoadResult(results));
    }
}
