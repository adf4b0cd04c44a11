package io.velsavio.capture.sdk.feed;

import io.reactivex.h_2;
import io.reactivex.p;
import io.velsavio.capture.sdk.base2.ApiBaseInteractor;
import io.velsavio.capture.sdk.data.api.VelsavioApiClient;
import io.velsavio.capture.sdk.data.local.LocalDataStore;
import io.velsavio.capture.sdk.feature.feedresult.FeedLoadResult;
import io.velsavio.capture.sdk.feature.feedresult.FlaggedResult;
import io.velsavio.capture.sdk.util.CaptureUtils;

public final class FeedRepositoryImpl extends ApiBaseInteractor implements FeedRepository {

    /**
     * Package-private so the helper functions in this package can read and write the store.
     */
    final LocalDataStore localStore;

    public FeedRepositoryImpl(VelsavioApiClient apiClient, LocalDataStore localStore) {
        super(apiClient);
        this.localStore = CaptureUtils.requireNonNull(localStore);
    }

    @Override
    public final h_2<FeedLoadResult> loadFeed(String projectId, String sessionId, String recipientId) {
        // Remote items are saved locally before they are emitted. ErrorToResultFunction turns a
        // failure into a FeedLoadResult holding the Throwable.
        return VelsavioApiClient.getFeed(projectId, sessionId)
            .c(new SaveFeedFunction(this, projectId, sessionId, recipientId))
            .f(ErrorToResultFunction.getInstance());
    }

    @Override
    public final h_2<FeedLoadResult> loadFeedFromCache(String projectId, String sessionId, String recipientId) {
        return localStore.getFeedItems(projectId, sessionId, recipientId)
                .c(ListToResultFunction.getInstance())
                .f(ErrorFunction.getInstance());
    }

    @Override
    public final h_2<Integer> updateLikeCount(String projectId, String sessionId, String recipientId, boolean starred) {
        // The local update is keyed by project and recipient id and stores the count returned by
        // the API.
        return VelsavioApiClient.setStarOnFeedItem(projectId, sessionId, recipientId, starred)
            .b(new UpdateLikeCountConsumer(this, projectId, recipientId, starred));
    }

    @Override
    public final p<FlaggedResult> streamFeed(String projectId, String sessionId, String recipientId) {
        // The report's list only triggers the isSeen lookup. Each emitted Boolean becomes a
        // flagged result and each item an unflagged one, both for recipientId.
        return VelsavioApiClient.reportFeedItem(projectId, sessionId, recipientId)
                .a(new LoadLocalFeedFunction(this, projectId, recipientId))
                .a(new EmptyFeedFunction(recipientId))
                .c(new FeedItemFunction(recipientId));
    }
}
