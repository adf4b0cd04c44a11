package io.velsavio.capture.sdk.feed;

import io.reactivex.p;

import java.util.List;

final class LoadLocalFeedFunction implements io.reactivex.c.f<List<String>, p<Boolean>> {
    private final FeedRepositoryImpl repository;
    private final String projectId;
    private final String sessionId;

    LoadLocalFeedFunction(FeedRepositoryImpl repository, String projectId, String sessionId) {
        this.repository = repository;
        this.projectId = projectId;
        this.sessionId = sessionId;
    }

    /**
     * The list from the report call is ignored; only its arrival triggers the isSeen lookup for
     * these two ids.
     */
    @Override
    public final p<Boolean> a(List<String> value) {
        final FeedRepositoryImpl r = repository;
        final String p = projectId;
        final String s = sessionId;
        return r.localStore.isSeen(p, s);
    }
}
