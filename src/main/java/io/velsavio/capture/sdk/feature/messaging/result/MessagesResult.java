/*
 * Carries either a list of messages or an error. The error constructor also copies the username of
 * a VelsavioUserNotAuthenticatedException into the base class through setMessage.
 */
package io.velsavio.capture.sdk.feature.messaging.result;

import io.velsavio.capture.sdk.data.api.exception.VelsavioUserNotAuthenticatedException;
import io.velsavio.capture.sdk.data.api.json.VelsavioMessage;
import io.velsavio.capture.sdk.result.ResultBase;

import java.util.List;

@SuppressWarnings("WeakerAccess")
public final class MessagesResult extends ResultBase {

    private Throwable error;

    public List<VelsavioMessage> messages;

    public MessagesResult(List<VelsavioMessage> messages) {
        this.messages = messages;
    }

    public MessagesResult(Throwable error) {
        this.error = error;
        // Any other error type leaves the base message unset; messages stays null in both error
        // cases.
        if (error instanceof VelsavioUserNotAuthenticatedException) {
            setMessage(((VelsavioUserNotAuthenticatedException) error).username);
        }
    }

}
