/*
 * Returns its ArrayList input unchanged through one shared instance; completeUploads hands it to
 * flatMapIterable so each remote item is emitted on its own.
 */
package com.gartezo.velsavio.upload;

import io.reactivex.functions.Function;

import java.util.ArrayList;

final class AsArrayListFunction implements Function {
    private static final AsArrayListFunction INSTANCE = new AsArrayListFunction();

    private AsArrayListFunction() {
    }

    public static Function instance() {
        return INSTANCE;
    }

    @Override
    public final Object apply(Object value) {
        return (ArrayList) value;
    }
}
