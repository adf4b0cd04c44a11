/*
 * Replaces the server reply with an AuthErrorResult holding only the upload id, which setFeedFlag
 * emits when the flag change succeeds.
 */
package com.gartezo.velsavio.upload;

import io.reactivex.functions.Function;
import io.velsavio.capture.sdk.feature.feedresult.AuthErrorResult;

final class ToFeedStateFunction implements Function {
    private final String uploadId;

    @Override
    public final Object apply(Object value) {
        String uploadId = this.uploadId;
        return new AuthErrorResult(uploadId);
    }

    ToFeedStateFunction(String uploadId) {
        this.uploadId = uploadId;
    }
}
