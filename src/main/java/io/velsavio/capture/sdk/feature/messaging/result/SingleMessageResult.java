/*
 * Carries messages and, on failure, the error together with the message that failed. The
 * no-argument constructor leaves every field at its default.
 */
package io.velsavio.capture.sdk.feature.messaging.result;

import io.velsavio.capture.sdk.data.api.exception.VelsavioUserNotAuthenticatedException;
import io.velsavio.capture.sdk.data.api.json.VelsavioMessage;
import io.velsavio.capture.sdk.result.ResultBase;

import java.util.Collections;
import java.util.List;

@SuppressWarnings("WeakerAccess")
public final class SingleMessageResult extends ResultBase {

    public Throwable error;

    public List<VelsavioMessage> messages;

    private int retryCount = 0;

    public SingleMessageResult() {
    }

    public SingleMessageResult(List<VelsavioMessage> messages) {
        this.messages = messages;
    }

    public SingleMessageResult(Throwable error, VelsavioMessage message) {
        this.error = error;
        // The failed message is kept as a one-element immutable list, so callers still see which
        // message the error belongs to.
        this.messages = Collections.singletonList(message);
        // Only an authentication error copies its username into the base message.
        if (error instanceof VelsavioUserNotAuthenticatedException) {
            setMessage(((VelsavioUserNotAuthenticatedException) error).username);
        }
    }

}
