package io.velsavio.capture.sdk.feed;

import io.reactivex.p;
import io.velsavio.capture.sdk.feature.feedresult.FlaggedResult;

final class EmptyFeedFunction implements io.reactivex.c.f<Boolean, p<FlaggedResult>> {
    private final String sessionId;

    EmptyFeedFunction(String sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * The Boolean is ignored, so every emitted value becomes a flagged result for this id.
     */
    @Override
    public final p<FlaggedResult> a(Boolean value) {
        final String s = sessionId;
        return p.a(new FlaggedResult(s, true));
    }
}
