/*
 * Side step of updateLikeCount: for each count the API returns, writes the star state and that
 * count through updateMessageStatus. The field named sessionId holds whatever second id is passed,
 * and FeedRepositoryImpl passes the recipient id.
 */
package io.velsavio.capture.sdk.feed;

final class UpdateLikeCountConsumer implements io.reactivex.functions.Consumer<Integer> {
    private final FeedRepositoryImpl localStore;
    private final String projectId;
    private final String sessionId;
    private final boolean starred;

    UpdateLikeCountConsumer(FeedRepositoryImpl localStore, String projectId, String sessionId, boolean starred) {
        this.localStore = localStore;
        this.projectId = projectId;
        this.sessionId = sessionId;
        this.starred = starred;
    }

    @Override
    public final void accept(Integer value) {
        final FeedRepositoryImpl s = localStore;
        final String p = projectId;
        final String se = sessionId;
        final boolean st = starred;
        final int c = value;
        s.localStore.updateMessageStatus(p, se, st, c);
    }
}
