/*
 * Unchecked exception, so callers need not declare it; the message is optional.
 */
package io.velsavio.capture.sdk.data.api.exception;

public class NotFoundException extends RuntimeException {

    public NotFoundException() { }

    public NotFoundException(String message) {
        super(message);
    }
}
