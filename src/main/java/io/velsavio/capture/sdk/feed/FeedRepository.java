package io.velsavio.capture.sdk.feed;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.velsavio.capture.sdk.base2.ConnectivityProvider;
import io.velsavio.capture.sdk.feature.feedresult.FeedLoadResult;
import io.velsavio.capture.sdk.feature.feedresult.FlaggedResult;

/**
 * Repository providing feed operations.
 */
public interface FeedRepository extends ConnectivityProvider {
    /**
     * Loads the feed from the API backend and caches results locally.
     *
     * @param projectId project id
     * @param sessionId remote session id
     * @param recipientId recipient id
     * @return stream emitting the loaded feed items, or the error
     */
    Observable<FeedLoadResult> loadFeed(String projectId, String sessionId, String recipientId);

    /**
     * Loads the feed from local cache.
     *
     * @param projectId project id
     * @param sessionId remote session id
     * @param recipientId recipient id
     * @return stream emitting the items from the local cache, or the error
     */
    Observable<FeedLoadResult> loadFeedFromCache(String projectId, String sessionId, String recipientId);

    /**
     * Updates the "like" status of a feed item and stores the returned count locally.
     *
     * @param projectId project id
     * @param sessionId remote session id
     * @param recipientId recipient id
     * @param starred starred value
     * @return stream emitting the count returned by the API
     */
    Observable<Integer> updateLikeCount(String projectId, String sessionId, String recipientId, boolean starred);

    /**
     * Flags a feed item through the API and then in the local store.
     *
     * @param projectId project id
     * @param sessionId remote session id
     * @param recipientId recipient id
     * @return stream emitting the flag result for the recipient
     */
    Single<FlaggedResult> streamFeed(String projectId, String sessionId, String recipientId);
}
