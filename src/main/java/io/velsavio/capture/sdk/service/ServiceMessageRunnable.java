/*
 * Wraps a VelsavioService and a message so that handleStopOrPause(message) can run later, on
 * whatever thread runs the Runnable.
 */
package io.velsavio.capture.sdk.service;

final class ServiceMessageRunnable implements Runnable {

    private final VelsavioService service;
    private final String message;

    private ServiceMessageRunnable(VelsavioService service, String message) {
        this.service = service;
        this.message = message;
    }

    /**
     * The only way to build one, since the constructor is private.
     */
    public static Runnable create(VelsavioService service, String message) {
        return new ServiceMessageRunnable(service, message);
    }

    @Override
    public final void run() {
        service.handleStopOrPause(message);
    }
}
