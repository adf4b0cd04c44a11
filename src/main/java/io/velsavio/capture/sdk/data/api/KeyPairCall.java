package io.velsavio.capture.sdk.data.api;

import io.velsavio.capture.sdk.data.api.exception.VelsavioUserNotAuthenticatedException;

import java.io.IOException;
import java.util.concurrent.Callable;

/**
 * Keeps the key and its value together; both go to the client when call runs, which may throw
 * VelsavioUserNotAuthenticatedException.
 */
final class KeyPairCall implements Callable {
    private final String key;
    private final String value;

    public static Callable of(String key, String value) {
        return new KeyPairCall(key, value);
    }

    private KeyPairCall(String key, String value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public Object call() throws VelsavioUserNotAuthenticatedException, IOException {
        return VelsavioApiClient.createVCardKeyEmitter(key, value);
    }
}
