package io.velsavio.capture.sdk.data.api;

import java.io.IOException;

/**
 * The constructor only stores its arguments; the e-mailed authentication code is checked, and
 * the user it logs in emitted, when an emitter is supplied.
 */
public final class UserFetchCall implements io.reactivex.SingleOnSubscribe {
    private final VelsavioApiClient client;
    private final String clientKey;
    private final String email;
    private final String authCode;

    public UserFetchCall(VelsavioApiClient client, String clientKey, String email, String authCode) {
        this.client = client;
        this.clientKey = clientKey;
        this.email = email;
        this.authCode = authCode;
    }

    @Override
    public void subscribe(io.reactivex.SingleEmitter emitter) throws IOException {
        VelsavioApiClient.validateTwoFactorAuthCode(clientKey, email, authCode, emitter);
    }
}
