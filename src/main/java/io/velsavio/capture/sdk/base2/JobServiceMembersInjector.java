/*
 * Sets a BaseJobService's logger and reporter from providers, replacing the defaults its
 * constructor installed. The static methods each set a single field.
 */
package io.velsavio.capture.sdk.base2;

import io.velsavio.capture.sdk.log.Logger;
import io.velsavio.capture.sdk.scheduler.SchedulerProvider;

public final class JobServiceMembersInjector implements dagger.MembersInjector {
    private javax.inject.Provider<Logger> loggerProvider;
    private javax.inject.Provider<SchedulerProvider> reporterProvider;

    public JobServiceMembersInjector(
            final javax.inject.Provider<Logger> loggerProvider, final javax.inject.Provider<SchedulerProvider> reporterProvider
    ) {
        this.loggerProvider = loggerProvider;
        this.reporterProvider = reporterProvider;
    }

    @Override public final void injectMembers(final Object instance) {
        final BaseJobService target = (BaseJobService) instance;
        // Casting null succeeds, so this check gives the only null error; any argument of the
        // wrong type throws ClassCastException at the cast.
        if (target == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        target.logger = this.loggerProvider.get();
        target.reporter = this.reporterProvider.get();
    }

    public static void injectLogger(final BaseJobService instance, final javax.inject.Provider<Logger> loggerProvider) {
        instance.logger = loggerProvider.get();
    }

    public static void injectReporter(final BaseJobService instance, final javax.inject.Provider<SchedulerProvider> reporterProvider) {
        instance.reporter = reporterProvider.get();
    }
}
