/*
 * On an error in the feed flag request, writes the opposite of the requested flag back to the
 * local store, undoing the earlier write by ConsumeUploadAction.
 */
package com.gartezo.velsavio.upload;

import io.reactivex.functions.Consumer;

final class SetFeedFlagConsumer implements Consumer {
    private final UploadRepositoryImpl repository;
    private final String uploadId;
    private final boolean allowed;

    @Override
    public final void accept(Object value) {
        UploadRepositoryImpl repository = this.repository;
        String uploadId = this.uploadId;
        boolean allowed = this.allowed;
        // Example: a request with allowed true that fails leaves the stored flag false.
        repository.localStore.updateFlag(uploadId, !allowed);
    }

    SetFeedFlagConsumer(UploadRepositoryImpl repository, String uploadId, boolean allowed) {
        this.repository = repository;
        this.uploadId = uploadId;
        this.allowed = allowed;
    }
}
