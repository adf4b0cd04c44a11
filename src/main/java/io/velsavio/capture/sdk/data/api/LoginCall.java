package io.velsavio.capture.sdk.data.api;

import io.velsavio.capture.sdk.data.api.json.Registration;

import java.io.IOException;

/**
 * The constructor only stores its arguments; the e-mail login, carrying the registration's
 * devices, is sent when an emitter is supplied.
 */
public final class LoginCall implements io.reactivex.SingleOnSubscribe {
    private final VelsavioApiClient client;
    private final Registration registration;
    private final String email;
    private final String password;

    public LoginCall(VelsavioApiClient client, Registration registration, String email, String password) {
        this.client = client;
        this.registration = registration;
        this.email = email;
        this.password = password;
    }

    @Override
    public void subscribe(io.reactivex.SingleEmitter emitter) throws IOException {
        VelsavioApiClient.loginWithEmailAndDevice(registration, email, password, emitter);
    }
}
