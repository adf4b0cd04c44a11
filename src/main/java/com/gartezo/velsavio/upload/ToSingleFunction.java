/*
 * Returns its Observable input unchanged; the flatMap in loadProfile uses it to flatten the inner
 * Observable that each CombineFunction call builds.
 */
package com.gartezo.velsavio.upload;

import io.reactivex.functions.Function;
import io.reactivex.Observable;

final class ToSingleFunction implements Function {
    private static final ToSingleFunction INSTANCE = new ToSingleFunction();

    private ToSingleFunction() {
    }

    public static Function instance() {
        return INSTANCE;
    }

    @Override
    public final Object apply(Object value) {
        return (Observable) value;
    }
}
