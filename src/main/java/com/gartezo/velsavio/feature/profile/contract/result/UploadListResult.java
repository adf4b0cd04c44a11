/*
 * Wraps a list of UploadRecord rows as a ResultBase. Outside the class, one can only be built
 * through fromUploads, which stores the given list reference.
 */
package com.gartezo.velsavio.feature.profile.contract.result;

import io.velsavio.capture.sdk.data.local.row.UploadRecord;
import io.velsavio.capture.sdk.result.ResultBase;

import java.util.List;

public final class UploadListResult extends ResultBase {

    public List<UploadRecord> uploads;

    /**
     * Leaves uploads null; only callable from inside the class.
     */
    private UploadListResult() {
    }

    private UploadListResult(List<UploadRecord> uploads) {
        this.uploads = uploads;
    }

    public static UploadListResult fromUploads(List<UploadRecord> uploads) {
        return new UploadListResult(uploads);
    }

}
