package io.velsavio.capture.sdk.base2;

import io.velsavio.capture.sdk.log.Logger;
import io.velsavio.capture.sdk.scheduler.SchedulerProvider;

/**
 * Replaces BaseJobService's default no-op logger and immediate scheduler with provided instances.
 */
public final class JobServiceMembersInjector implements dagger.a_2 {
    private javax.a.a_2<Logger> loggerProvider;
    private javax.a.a_2<SchedulerProvider> reporterProvider;

    /**
     * BaseJobService is not generic, so no unchecked suppression is needed here. A null instance
     * still throws NullPointerException.
     */
    @Override public final void a(final Object instance) {
        final BaseJobService target = (BaseJobService) instance;
        if (target == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        target.logger = this.loggerProvider.a();
        target.reporter = this.reporterProvider.a();
    }

    public static void injectLogger(final BaseJobService instance, final javax.a.a_2<Logger> loggerProvider) {
        instance.logger = loggerProvider.a();
    }

    public static void injectReporter(final BaseJobService instance, final javax.a.a_2<SchedulerProvider> reporterProvider) {
        instance.reporter = reporterProvider.a();
    }
}
