/*
 * Sorts the incoming ArrayList in place and returns that same list.
 */
package com.gartezo.velsavio.upload;

import io.reactivex.functions.Function;
import io.velsavio.capture.sdk.data.local.row.UploadRecord;

import java.util.ArrayList;
import java.util.Collections;

final class ReverseSortFunction implements Function {
    private static final ReverseSortFunction INSTANCE = new ReverseSortFunction();

    @Override
    public final Object apply(Object value) {
        ArrayList records = (ArrayList) value;
        // A fresh UploadRecord serves as the Comparator and reverseOrder flips it, so records come
        // out from largest to smallest by its comparison.
        Collections.sort(records, Collections.reverseOrder(new UploadRecord()));
        return records;
    }

    private ReverseSortFunction() {
    }

    public static Function instance() {
        return INSTANCE;
    }
}
