/*
 * Returns its List input unchanged through one shared instance; CombineFunction passes it to
 * flatMapIterable so the local upload records flow one at a time.
 */
package com.gartezo.velsavio.upload;

import io.reactivex.functions.Function;

import java.util.List;

final class AsListFunction implements Function {
    private static final AsListFunction INSTANCE = new AsListFunction();

    private AsListFunction() {
    }

    public static Function instance() {
        return INSTANCE;
    }

    @Override
    public final Object apply(Object value) {
        return (List) value;
    }
}
