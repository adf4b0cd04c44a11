/*
 * Ignores the value it receives and emits an UploadResult around the record captured at
 * construction; in profileFor that is the same record UpdateUrlsFunction has just updated.
 */
package com.gartezo.velsavio.upload;

import com.gartezo.velsavio.feature.profile.contract.result.UploadResult;

import io.reactivex.functions.Function;
import io.reactivex.Observable;
import io.velsavio.capture.sdk.data.local.row.UploadRecord;

final class WrapProfileFunction implements Function {
    private final UploadRecord record;

    @Override
    public final Object apply(Object value) {
        UploadRecord record = this.record;
        return Observable.just(new UploadResult(record));
    }

    WrapProfileFunction(UploadRecord record) {
        this.record = record;
    }
}
