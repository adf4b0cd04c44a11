/*
 * Copies links from a fetched remote item onto the captured local record, saves that record and
 * emits it. The record is changed in place, so the caller's UploadRecord object sees the new
 * values.
 */
package com.gartezo.velsavio.upload;

import io.reactivex.functions.Function;
import io.reactivex.Observable;
import io.velsavio.capture.sdk.data.api.json.RemoteUploadItem;
import io.velsavio.capture.sdk.data.local.row.UploadRecord;
import io.velsavio.capture.sdk.util.CaptureUtils;

final class UpdateUrlsFunction implements Function {
    private final UploadRepositoryImpl repository;
    private final UploadRecord record;

    @Override
    public final Object apply(Object value) {
        UploadRepositoryImpl repository = this.repository;
        UploadRecord record = this.record;
        RemoteUploadItem item = (RemoteUploadItem) value;
        // Blank values keep what the record had: with a blank shareable URL and a set thumbnail,
        // only remoteThumbnailUri changes.
        if (!CaptureUtils.isBlank(item.getShareableUrl())) {
            record.sharableUri = item.getShareableUrl();
        }

        if (!CaptureUtils.isBlank(item.getThumbnail())) {
            record.remoteThumbnailUri = item.getThumbnail();
        }

        // The record is saved even when neither link changed.
        repository.localStore.saveCacheEntry(record);
        return Observable.just(record);
    }

    UpdateUrlsFunction(UploadRepositoryImpl repository, UploadRecord record) {
        this.repository = repository;
        this.record = record;
    }
}
