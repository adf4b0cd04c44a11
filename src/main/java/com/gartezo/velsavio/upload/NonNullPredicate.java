/*
 * Lets through only non-null RemoteUploadItem values, so in profileFor UpdateUrlsFunction, which
 * reads the item's links, never gets a null item.
 */
package com.gartezo.velsavio.upload;

import io.reactivex.functions.Predicate;
import io.velsavio.capture.sdk.data.api.json.RemoteUploadItem;

final class NonNullPredicate implements Predicate {
    private static final NonNullPredicate INSTANCE = new NonNullPredicate();

    @Override
    public final boolean test(Object value) {
        RemoteUploadItem item = (RemoteUploadItem) value;
        boolean present = item != null;
        return present;
    }

    private NonNullPredicate() {
    }

    public static Predicate instance() {
        return INSTANCE;
    }
}
