/*
 * Stores a raw List reference and, when call runs, passes it to
 * VelsavioApiClient.createListItemsEmitter, returning the result untyped with IOException
 * propagating.
 */
package io.velsavio.capture.sdk.data.api;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.Callable;

final class ListCall implements Callable {
    private final List items;

    public static Callable of(List items) {
        return new ListCall(items);
    }

    private ListCall(List items) {
        this.items = items;
    }

    @Override
    public Object call() throws IOException {
        return VelsavioApiClient.createListItemsEmitter(items);
    }
}
