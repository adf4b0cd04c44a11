/*
 * Turns any error from loadProfile into UploadListResult.fromUploads with a null list, ignoring
 * the throwable; under onErrorReturn this is the last item before the stream completes.
 */
package com.gartezo.velsavio.upload;

import com.gartezo.velsavio.feature.profile.contract.result.UploadListResult;

import io.reactivex.functions.Function;

import java.util.List;

final class EmptyProfileFunction implements Function {
    private static final EmptyProfileFunction INSTANCE = new EmptyProfileFunction();

    @Override
    public final Object apply(Object value) {
        return UploadListResult.fromUploads((List) null);
    }

    private EmptyProfileFunction() {
    }

    public static Function instance() {
        return INSTANCE;
    }
}
