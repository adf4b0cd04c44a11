/*
 * Fills a remote upload item with data from the local record that shares its upload id, and
 * returns the same, changed item.
 */
package com.gartezo.velsavio.upload;

import io.reactivex.functions.Function;
import io.velsavio.capture.sdk.data.api.json.RemoteUploadItem;
import io.velsavio.capture.sdk.data.local.row.UploadRecord;
import io.velsavio.capture.sdk.feature.uploader.data.PreparedUpload;

import java.util.HashMap;

final class UploadItemMapper implements Function {
    private final HashMap uploadsById;

    @Override
    public final Object apply(Object value) {
        RemoteUploadItem item = (RemoteUploadItem) value;
        UploadRecord record = (UploadRecord) this.uploadsById.get(item.getUploadid());
        // With no local record, a photo item takes its photo URL as its thumbnail. Media must be
        // non-null in both branches, since equals is called on it.
        if (record == null) {
            if (item.getMedia().equals("photo")) {
                item.setThumbnail(item.getPhoto());
            }

        } else {
            // The prepared state is built once and kept on the record, which lives in the shared
            // map, so later lookups reuse it.
            if (record.uploadState == null) {
                record.uploadState = PreparedUpload.fromTask(record);
            }

            item.setFile(record.uploadState.getFile());
            // Only a missing photo or preview takes the record's remoteUri; a value sent by the
            // server stays.
            if (item.getMedia().equals("photo") && item.getPhoto() == null) {
                item.setPhoto(record.remoteUri);
            } else if (item.getMedia().equals("video") && item.getPreview() == null) {
                item.setPreview(record.remoteUri);
            }

        }
        return item;
    }

    UploadItemMapper(HashMap uploadsById) {
        this.uploadsById = uploadsById;
    }
}
