/*
 * Sets a BaseService's logger and reporter from providers, replacing the field defaults. The
 * static methods each set a single field.
 */
package io.velsavio.capture.sdk.base2;

import io.velsavio.capture.sdk.log.Logger;
import io.velsavio.capture.sdk.scheduler.SchedulerProvider;

public final class ServiceMembersInjector implements dagger.MembersInjector {
    private javax.inject.Provider<Logger> loggerProvider;
    private javax.inject.Provider<SchedulerProvider> reporterProvider;

    public ServiceMembersInjector(
            final javax.inject.Provider<Logger> loggerProvider, final javax.inject.Provider<SchedulerProvider> reporterProvider
    ) {
        this.loggerProvider = loggerProvider;
        this.reporterProvider = reporterProvider;
    }

    @Override public final void injectMembers(final Object instance) {
        // A null instance passes this cast and is caught by the check below; any other type fails
        // here with ClassCastException.
        final BaseService target = (BaseService) instance;
        if (target == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        target.logger = this.loggerProvider.get();
        target.reporter = this.reporterProvider.get();
    }

    public static void injectLogger(final BaseService instance, final javax.inject.Provider<Logger> loggerProvider) {
        instance.logger = loggerProvider.get();
    }

    public static void injectReporter(final BaseService instance, final javax.inject.Provider<SchedulerProvider> reporterProvider) {
        instance.reporter = reporterProvider.get();
    }
}
