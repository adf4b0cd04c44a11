/*
 * Sends the feed flag change for one upload to the server and maps the reply to a result, ignoring
 * the value it receives from setFeedFlag.
 */
package com.gartezo.velsavio.upload;

import io.reactivex.functions.Function;
import io.velsavio.capture.sdk.data.api.VelsavioApiClient;

final class ShareUploadFunction implements Function {
    private final UploadRepositoryImpl repository;
    private final String userId;
    private final String projectId;
    private final String uploadId;
    private final boolean allowed;

    @Override
    public final Object apply(Object value) {
        UploadRepositoryImpl repository = this.repository;
        String userId = this.userId;
        String projectId = this.projectId;
        String uploadId = this.uploadId;
        boolean allowed = this.allowed;
        // A true reply emits AuthErrorResult(uploadId). A false reply throws IOException in
        // FeedFlagCheckConsumer; doOnError then writes !allowed locally, and the error goes on to
        // the onErrorReturn in setFeedFlag.
        return VelsavioApiClient.allowUploadInFeed(userId, projectId, uploadId, allowed).doOnNext(FeedFlagCheckConsumer.instance()).doOnError(new SetFeedFlagConsumer(repository, uploadId, allowed)).map(new ToFeedStateFunction(uploadId));
    }

    ShareUploadFunction(UploadRepositoryImpl repository, String userId, String projectId, String uploadId, boolean allowed) {
        this.repository = repository;
        this.userId = userId;
        this.projectId = projectId;
        this.uploadId = uploadId;
        this.allowed = allowed;
    }
}
