/*
 * Captures a token, a VelsavioMessage, a project key, a timestamp and an email, and forwards all
 * five in that order to VelsavioApiClient.createVelsavioMessageEmitter when call runs. The
 * constructor only stores the fields, so nothing is sent until call is invoked.
 */
package io.velsavio.capture.sdk.data.api;

import io.velsavio.capture.sdk.data.api.exception.VelsavioUserNotAuthenticatedException;
import io.velsavio.capture.sdk.data.api.json.VelsavioMessage;

import java.io.IOException;
import java.util.concurrent.Callable;

final class MessageSendCall implements Callable {
    private final String token;
    private final VelsavioMessage message;
    private final String projectKey;
    /**
     * The timestamp is fixed when of is called, not when call runs, so a delayed call still sends
     * the caller's chosen value.
     */
    private final long timestamp;
    private final String email;

    public static Callable of(String token, VelsavioMessage message, String projectKey, long timestamp, String email) {
        return new MessageSendCall(token, message, projectKey, timestamp, email);
    }

    private MessageSendCall(String token, VelsavioMessage message, String projectKey, long timestamp, String email) {
        this.token = token;
        this.message = message;
        this.projectKey = projectKey;
        this.timestamp = timestamp;
        this.email = email;
    }

    @Override
    public Object call() throws VelsavioUserNotAuthenticatedException, IOException {
        return VelsavioApiClient.createVelsavioMessageEmitter(token, message, projectKey, timestamp, email);
    }
}
