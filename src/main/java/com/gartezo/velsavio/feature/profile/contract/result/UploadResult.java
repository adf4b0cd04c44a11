/*
 * Carries either an UploadRecord or a Throwable as a ResultBase; each constructor sets one field
 * and leaves the other null.
 */
package com.gartezo.velsavio.feature.profile.contract.result;

import io.velsavio.capture.sdk.data.local.row.UploadRecord;
import io.velsavio.capture.sdk.result.ResultBase;

public final class UploadResult extends ResultBase {

    public UploadRecord upload;
    public Throwable error;

    public UploadResult(UploadRecord upload) {
        this.upload = upload;
    }

    public UploadResult(Throwable error) {
        this.error = error;
    }

}
