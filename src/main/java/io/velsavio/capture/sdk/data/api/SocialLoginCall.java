package io.velsavio.capture.sdk.data.api;

import java.io.IOException;

/**
 * The constructor only stores its arguments; the new password is set with the reset code, and
 * the user it logs in emitted, when an emitter is supplied.
 */
public final class SocialLoginCall implements io.reactivex.SingleOnSubscribe {
    private final VelsavioApiClient client;
    private final String clientKey;
    private final String password;
    private final String email;
    private final String validationCode;

    public SocialLoginCall(VelsavioApiClient client, String clientKey, String password, String email, String validationCode) {
        this.client = client;
        this.clientKey = clientKey;
        this.password = password;
        this.email = email;
        this.validationCode = validationCode;
    }

    @Override
    public void subscribe(io.reactivex.SingleEmitter emitter) throws IOException {
        VelsavioApiClient.setNewPassword(clientKey, password, email, validationCode, emitter);
    }
}
