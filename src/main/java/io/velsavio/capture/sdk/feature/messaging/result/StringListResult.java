/*
 * Carries either a list of names or an error. The error constructor copies the username of a
 * VelsavioUserNotAuthenticatedException into the base message through setMessage.
 */
package io.velsavio.capture.sdk.feature.messaging.result;

import io.velsavio.capture.sdk.data.api.exception.VelsavioUserNotAuthenticatedException;
import io.velsavio.capture.sdk.result.ResultBase;

import java.util.List;

@SuppressWarnings("WeakerAccess")
public final class StringListResult extends ResultBase {

    private Throwable error;

    public List<String> names;

    public StringListResult(List<String> names) {
        this.names = names;
    }

    public StringListResult(Throwable error) {
        this.error = error;
        // Any other error type leaves both the base message and names unset.
        if (error instanceof VelsavioUserNotAuthenticatedException) {
            setMessage(((VelsavioUserNotAuthenticatedException) error).username);
        }
    }

}
