/*
 * Gives a class a logger, defaulting to a no-op one until injection replaces it.
 */
package io.velsavio.capture.sdk.base2;

import io.velsavio.capture.sdk.log.Logger;
import io.velsavio.capture.sdk.log.NoOpLogger;

public abstract class BaseLoggable {
    public Logger logger;

    @SuppressWarnings("WeakerAccess") public BaseLoggable() {
        logger = new NoOpLogger();
    }
}
