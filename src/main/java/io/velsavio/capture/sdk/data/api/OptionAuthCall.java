/*
 * Stores a token, name, enabled flag and value, then on call forwards them in that order to
 * VelsavioApiClient.createOptionAuthEmitter and returns its result as an untyped Object.
 */
package io.velsavio.capture.sdk.data.api;

import io.velsavio.capture.sdk.data.api.exception.VelsavioUserNotAuthenticatedException;

import java.io.IOException;
import java.util.concurrent.Callable;

/**
 * Has the same fields as OptionCall, but call can also throw VelsavioUserNotAuthenticatedException
 * from createOptionAuthEmitter.
 */
final class OptionAuthCall implements Callable {
    private final String token;
    private final String name;
    /**
     * Being a primitive boolean, the flag can never be null and is copied at construction, so
     * later changes on the caller's side cannot alter it.
     */
    private final boolean enabled;
    private final String value;

    public static Callable of(String token, String name, boolean enabled, String value) {
        return new OptionAuthCall(token, name, enabled, value);
    }

    private OptionAuthCall(String token, String name, boolean enabled, String value) {
        this.token = token;
        this.name = name;
        this.enabled = enabled;
        this.value = value;
    }

    @Override
    public Object call() throws VelsavioUserNotAuthenticatedException, IOException {
        return VelsavioApiClient.createOptionAuthEmitter(token, name, enabled, value);
    }
}
