package io.velsavio.capture.sdk.feature.feedresult;

import io.velsavio.capture.sdk.data.api.exception.VelsavioUserNotAuthenticatedException;
import io.velsavio.capture.sdk.result.ResultBase;

public final class AuthErrorResult extends ResultBase {

    public Throwable cause;
    private String message2;

    public AuthErrorResult(String message) {
        this.message2 = message;
    }

    /**
     * With a VelsavioUserNotAuthenticatedException cause, setMessage receives its username; message2
     * keeps the passed message either way.
     */
    public AuthErrorResult(String message, Throwable e) {
        this.message2 = message;
        if (e instanceof VelsavioUserNotAuthenticatedException) {
            setMessage(((VelsavioUserNotAuthenticatedException)e).username);
        }
        this.cause = e;
    }
}
