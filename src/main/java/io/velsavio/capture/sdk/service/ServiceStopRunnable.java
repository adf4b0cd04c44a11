package io.velsavio.capture.sdk.service;

/**
 * Calls globalScheduler on the given service when run. It keeps a reference to the service until
 * then.
 */
final class ServiceStopRunnable implements Runnable {

    private final VelsavioService service;

    private ServiceStopRunnable(VelsavioService service) {
        this.service = service;
    }

    public static Runnable create(VelsavioService service) {
        return new ServiceStopRunnable(service);
    }

    @Override
    public final void run() {
        this.service.globalScheduler();
    }
}
