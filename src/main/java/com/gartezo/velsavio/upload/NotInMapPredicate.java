/*
 * Tests each local record against the map captured at construction, passing those whose uploadId
 * is not found.
 */
package com.gartezo.velsavio.upload;

import io.reactivex.functions.Predicate;
import io.velsavio.capture.sdk.data.local.row.UploadRecord;

import java.util.HashMap;

final class NotInMapPredicate implements Predicate {
    private final HashMap uploadsById;

    @Override
    public final boolean test(Object value) {
        UploadRecord record = (UploadRecord) value;
        HashMap uploadsById = this.uploadsById;
        // The lookup uses get, so a key that is present but mapped to null also counts as absent.
        return uploadsById.get(record.uploadId) == null;
    }

    NotInMapPredicate(HashMap uploadsById) {
        this.uploadsById = uploadsById;
    }
}
