package io.velsavio.capture.sdk.feed;

import io.reactivex.h_2;
import io.reactivex.p;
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
    h_2<FeedLoadResult> loadFeed(String projectId, String sessionId, String recipientId);

    /**
     * Loads the feed from local cache.
     *
     * @param projectId project id
     * @param sessionId remote session id
     * @param recipientId recipient id
     * @return stream emitting the items from the local cache, or the error
     */
    h_2<FeedLoadResult> loadFeedFromCache(String projectId, String sessionId, String recipientId);

    /**
     * Updates the "like" status of a feed item and stores the returned count locally.
     *
     * @param projectId project id
     * @param sessionId remote session id
     * @param recipientId recipient id
     * @param starred starred value
     * @return stream emitting the count returned by the API
     */
    h_2<Integer> updateLikeCount(String projectId, String sessionId, String recipientId, boolean starred);

    /**
     * Flags a feed item through the API and then in the local store.
     *
     * @param projectId project id
     * @param sessionId remote session id
     * @param recipientId recipient id
     * @return stream emitting the flag result for the recipient
     */
    p<FlaggedResult> streamFeed(String projectId, String sessionId, String recipientId);
}
