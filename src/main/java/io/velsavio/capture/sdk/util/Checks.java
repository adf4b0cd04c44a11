package io.velsavio.capture.sdk.util;

/**
 * Argument checks for methods that reject bad input with IllegalArgumentException.
 */
public final class Checks {

    private Checks() {
        //no-op
    }

    /**
     * Returns the argument, or throws IllegalArgumentException with the message when it is null.
     */
    public static <T> T requireArgNotNull(final T argument, final String message) {
        if (argument == null) {
            throw new IllegalArgumentException(message);
        }
        return argument;
    }
}
