/*
 * Implements the feed operations by chaining static VelsavioApiClient calls with writes and reads
 * on localStore, using a small function object in this package for each step. The two load methods
 * turn errors into FeedLoadResult values, so subscribers get a result instead of onError;
 * updateLikeCount passes errors through, and streamFeed maps them to an unflagged FlaggedResult.
 */
package io.velsavio.capture.sdk.feed;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.velsavio.capture.sdk.base2.ApiBaseInteractor;
import io.velsavio.capture.sdk.data.api.VelsavioApiClient;
import io.velsavio.capture.sdk.data.local.LocalDataStore;
import io.velsavio.capture.sdk.feature.feedresult.FeedLoadResult;
import io.velsavio.capture.sdk.feature.feedresult.FlaggedResult;
import io.velsavio.capture.sdk.util.CaptureUtils;

public final class FeedRepositoryImpl extends ApiBaseInteractor implements FeedRepository {

    /**
     * Package-private so the step functions, such as SaveFeedFunction and LoadLocalFeedFunction,
     * can reach the store through the repository they are given.
     */
    final LocalDataStore localStore;

    public FeedRepositoryImpl(VelsavioApiClient apiClient, LocalDataStore localStore) {
        super(apiClient);
        this.localStore = CaptureUtils.requireNonNull(localStore);
    }

    @Override
    public final Observable<FeedLoadResult> loadFeed(String projectId, String sessionId, String recipientId) {
        // The items are saved locally inside flatMap before the result is emitted, so a failing
        // save also ends as an error result.
        return VelsavioApiClient.getFeed(projectId, sessionId)
            .flatMap(new SaveFeedFunction(this, projectId, sessionId, recipientId))
            .onErrorReturn(ErrorToResultFunction.getInstance());
    }

    @Override
    public final Observable<FeedLoadResult> loadFeedFromCache(String projectId, String sessionId, String recipientId) {
        return localStore.getFeedItems(projectId, sessionId, recipientId)
                .flatMap(ListToResultFunction.getInstance())
                .onErrorReturn(ErrorFunction.getInstance());
    }

    @Override
    public final Observable<Integer> updateLikeCount(String projectId, String sessionId, String recipientId, boolean starred) {
        // doOnNext stores the returned count locally before the subscriber sees it; the local
        // write receives recipientId as its second id.
        return VelsavioApiClient.setStarOnFeedItem(projectId, sessionId, recipientId, starred)
            .doOnNext(new UpdateLikeCountConsumer(this, projectId, recipientId, starred));
    }

    @Override
    public final Single<FlaggedResult> streamFeed(String projectId, String sessionId, String recipientId) {
        // The reported item only triggers the isSeen lookup. The emitted Boolean becomes a
        // flagged result and a failure an unflagged one, both for recipientId.
        return VelsavioApiClient.reportFeedItem(projectId, sessionId, recipientId)
                .flatMap(new LoadLocalFeedFunction(this, projectId, recipientId))
                .flatMap(new EmptyFeedFunction(recipientId))
                .onErrorReturn(new FeedItemFunction(recipientId));
    }
}
