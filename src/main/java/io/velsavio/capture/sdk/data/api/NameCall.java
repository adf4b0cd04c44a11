/*
 * Stores a name and defers VelsavioApiClient.createVCardEmitter until call runs; the result is
 * returned untyped and IOException propagates to the caller.
 */
package io.velsavio.capture.sdk.data.api;

import java.io.IOException;
import java.util.concurrent.Callable;

final class NameCall implements Callable {
    private final String name;

    public static Callable of(String name) {
        return new NameCall(name);
    }

    private NameCall(String name) {
        this.name = name;
    }

    @Override
    public Object call() throws IOException {
        return VelsavioApiClient.createVCardEmitter(name);
    }
}
