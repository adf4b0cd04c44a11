/*
 * Stores a token, name, enabled flag and value, and on call forwards them in that order to
 * VelsavioApiClient.createOptionEmitter, returning the result untyped.
 */
package io.velsavio.capture.sdk.data.api;

import java.io.IOException;
import java.util.concurrent.Callable;

final class OptionCall implements Callable {
    private final String token;
    private final String name;
    private final boolean enabled;
    private final String value;

    public static Callable of(String token, String name, boolean enabled, String value) {
        return new OptionCall(token, name, enabled, value);
    }

    private OptionCall(String token, String name, boolean enabled, String value) {
        this.token = token;
        this.name = name;
        this.enabled = enabled;
        this.value = value;
    }

    /**
     * Only IOException is declared, so unlike OptionAuthCall this call cannot raise
     * VelsavioUserNotAuthenticatedException.
     */
    @Override
    public Object call() throws IOException {
        return VelsavioApiClient.createOptionEmitter(token, name, enabled, value);
    }
}
