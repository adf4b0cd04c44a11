package io.velsavio.capture.sdk.feed;

import io.reactivex.Single;

import io.velsavio.capture.sdk.data.api.json.VelsavioFeedItem;

final class LoadLocalFeedFunction implements io.reactivex.functions.Function<VelsavioFeedItem, Single<Boolean>> {
    private final FeedRepositoryImpl repository;
    private final String projectId;
    private final String sessionId;

    LoadLocalFeedFunction(FeedRepositoryImpl repository, String projectId, String sessionId) {
        this.repository = repository;
        this.projectId = projectId;
        this.sessionId = sessionId;
    }

    /**
     * The item from the report call is ignored; only its arrival triggers the isSeen lookup for
     * these two ids.
     */
    @Override
    public final Single<Boolean> apply(VelsavioFeedItem value) {
        final FeedRepositoryImpl r = repository;
        final String p = projectId;
        final String s = sessionId;
        return r.localStore.isSeen(p, s);
    }
}
