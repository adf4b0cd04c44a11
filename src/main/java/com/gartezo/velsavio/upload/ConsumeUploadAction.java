/*
 * Writes the requested feed flag for one upload to the local store, ignoring the emitted value.
 * setFeedFlag runs it in doOnNext before the server call, so the store shows the new flag while
 * the request is pending; SetFeedFlagConsumer writes the opposite value back on failure.
 */
package com.gartezo.velsavio.upload;

import io.reactivex.functions.Consumer;

final class ConsumeUploadAction implements Consumer {
    private final UploadRepositoryImpl repository;
    private final String uploadId;
    private final boolean allowed;

    @Override
    public final void accept(Object value) {
        UploadRepositoryImpl repository = this.repository;
        String uploadId = this.uploadId;
        boolean allowed = this.allowed;
        repository.localStore.updateFlag(uploadId, allowed);
    }

    ConsumeUploadAction(UploadRepositoryImpl repository, String uploadId, boolean allowed) {
        this.repository = repository;
        this.uploadId = uploadId;
        this.allowed = allowed;
    }
}
