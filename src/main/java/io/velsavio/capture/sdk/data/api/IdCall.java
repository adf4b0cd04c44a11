/*
 * Stores an id and defers VelsavioApiClient.createIdCheckEmitter until call runs; the result comes
 * back as an untyped Object and IOException propagates.
 */
package io.velsavio.capture.sdk.data.api;

import java.io.IOException;
import java.util.concurrent.Callable;

final class IdCall implements Callable {
    private final String id;

    public static Callable of(String id) {
        return new IdCall(id);
    }

    private IdCall(String id) {
        this.id = id;
    }

    @Override
    public Object call() throws IOException {
        return VelsavioApiClient.createIdCheckEmitter(id);
    }
}
