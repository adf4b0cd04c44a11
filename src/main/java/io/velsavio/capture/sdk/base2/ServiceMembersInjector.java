package io.velsavio.capture.sdk.base2;

import io.velsavio.capture.sdk.log.Logger;
import io.velsavio.capture.sdk.scheduler.SchedulerProvider;

/**
 * Replaces BaseService's default logger and scheduler. The disposables field is left to the
 * service.
 */
public final class ServiceMembersInjector implements dagger.a_2 {
    private javax.a.a_2<Logger> loggerProvider;
    private javax.a.a_2<SchedulerProvider> reporterProvider;

    /**
     * The cast accepts null, so the explicit check is what raises NullPointerException.
     */
    @Override public final void a(final Object instance) {
        final BaseService target = (BaseService) instance;
        if (target == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        target.logger = this.loggerProvider.a();
        target.reporter = this.reporterProvider.a();
    }

    public static void injectLogger(final BaseService instance, final javax.a.a_2<Logger> loggerProvider) {
        instance.logger = loggerProvider.a();
    }

    public static void injectReporter(final BaseService instance, final javax.a.a_2<SchedulerProvider> reporterProvider) {
        instance.reporter = reporterProvider.a();
    }
}
