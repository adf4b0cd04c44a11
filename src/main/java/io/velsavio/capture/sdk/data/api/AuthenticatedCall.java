/*
 * Holds an email, password, user id and token and, only when call runs, passes all four unchanged
 * to VelsavioApiClient.createUserAuthenticatedEmitter, returning its result as a plain Object.
 * Building the instance through of only stores the fields and does no client work. The request
 * therefore happens on whichever thread invokes call, as many times as call is invoked.
 */
package io.velsavio.capture.sdk.data.api;

import io.velsavio.capture.sdk.data.api.exception.VelsavioUserNotAuthenticatedException;

import java.io.IOException;
import java.util.concurrent.Callable;

final class AuthenticatedCall implements Callable {
    private final String email;
    private final String password;
    private final long userId;
    private final String token;

    public static Callable of(String email, String password, long userId, String token) {
        return new AuthenticatedCall(email, password, userId, token);
    }

    private AuthenticatedCall(String email, String password, long userId, String token) {
        this.email = email;
        this.password = password;
        this.userId = userId;
        this.token = token;
    }

    /**
     * VelsavioUserNotAuthenticatedException and IOException from the client pass straight through;
     * nothing is caught here.
     */
    @Override
    public Object call() throws VelsavioUserNotAuthenticatedException, IOException {
        return VelsavioApiClient.createUserAuthenticatedEmitter(email, password, userId, token);
    }
}
