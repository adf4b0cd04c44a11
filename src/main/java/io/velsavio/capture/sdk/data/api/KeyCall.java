/*
 * Stores a key and defers VelsavioApiClient.createProjectKeyEmitter until call runs; the result is
 * returned untyped and IOException propagates to the caller.
 */
package io.velsavio.capture.sdk.data.api;

import java.io.IOException;
import java.util.concurrent.Callable;

final class KeyCall implements Callable {
    private final String key;

    public static Callable of(String key) {
        return new KeyCall(key);
    }

    private KeyCall(String key) {
        this.key = key;
    }

    @Override
    public Object call() throws IOException {
        return VelsavioApiClient.createProjectKeyEmitter(key);
    }
}
