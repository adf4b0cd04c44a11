/*
 * Checked exception that carries, besides its message, a public mutable username field set at
 * construction.
 */
package io.velsavio.capture.sdk.data.api.exception;

public class VelsavioUserNotAuthenticatedException extends Exception {
    public String username;

    public VelsavioUserNotAuthenticatedException(String message, String username) {
        super(message);
        this.username = username;
    }
}
