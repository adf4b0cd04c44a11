/*
 * One shared stateless Callable; each call invokes
 * VelsavioApiClient.createSessionIfDoesNotExistSync and declares no checked exception.
 */
package io.velsavio.capture.sdk.data.api;

import java.util.concurrent.Callable;

final class SessionCall implements Callable {
    private static final SessionCall instance = new SessionCall();

    public static Callable of() {
        return instance;
    }

    private SessionCall() { }

    @Override
    public Object call() {
        return VelsavioApiClient.createSessionIfDoesNotExistSync();
    }
}
