package io.velsavio.capture.sdk.data.api;

import io.velsavio.capture.sdk.data.api.exception.VelsavioUserNotAuthenticatedException;
import io.velsavio.capture.sdk.data.api.json.Registration;

import java.io.IOException;
import java.util.concurrent.Callable;

/**
 * Keeps the registration, token and email for a deferred request; call can throw
 * VelsavioUserNotAuthenticatedException or IOException, and both pass through uncaught.
 */
final class RegistrationCall implements Callable {
    private final Registration registration;
    private final String token;
    private final String email;

    public static Callable of(Registration registration, String token, String email) {
        return new RegistrationCall(registration, token, email);
    }

    private RegistrationCall(Registration registration, String token, String email) {
        this.registration = registration;
        this.token = token;
        this.email = email;
    }

    @Override
    public Object call() throws VelsavioUserNotAuthenticatedException, IOException {
        return VelsavioApiClient.createAuthenticatedRegistrationEmitter(registration, token, email);
    }
}
