/*
 * Public SingleOnSubscribe built with a client and a Registration; subscribe passes only the
 * registration and the emitter to the static VelsavioApiClient.registerUserOnServer.
 */
package io.velsavio.capture.sdk.data.api;

import io.velsavio.capture.sdk.data.api.json.Registration;

import java.io.IOException;

public final class RegistrationAction implements io.reactivex.SingleOnSubscribe {
    private final VelsavioApiClient client;
    private final Registration registration;

    public RegistrationAction(VelsavioApiClient client, Registration registration) {
        this.client = client;
        this.registration = registration;
    }

    @Override
    public void subscribe(io.reactivex.SingleEmitter emitter) throws IOException {
        VelsavioApiClient.registerUserOnServer(registration, emitter);
    }
}
