/*
 * Stores a token and defers VelsavioApiClient.createTokenCheckEmitter until call runs; the result
 * is returned untyped and IOException propagates to the caller.
 */
package io.velsavio.capture.sdk.data.api;

import java.io.IOException;
import java.util.concurrent.Callable;

final class TokenCall implements Callable {
    private final String token;

    public static Callable of(String token) {
        return new TokenCall(token);
    }

    private TokenCall(String token) {
        this.token = token;
    }

    @Override
    public Object call() throws IOException {
        return VelsavioApiClient.createTokenCheckEmitter(token);
    }
}
