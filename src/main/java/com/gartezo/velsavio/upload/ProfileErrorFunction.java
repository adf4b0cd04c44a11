/*
 * Wraps any error from profileFor in an UploadResult built from the Throwable, so through
 * onErrorReturn a failure arrives as a value and the stream then completes.
 */
package com.gartezo.velsavio.upload;

import com.gartezo.velsavio.feature.profile.contract.result.UploadResult;

import io.reactivex.functions.Function;

final class ProfileErrorFunction implements Function {
    private static final ProfileErrorFunction INSTANCE = new ProfileErrorFunction();

    @Override
    public final Object apply(Object value) {
        return new UploadResult((Throwable) value);
    }

    private ProfileErrorFunction() {
    }

    public static Function instance() {
        return INSTANCE;
    }
}
