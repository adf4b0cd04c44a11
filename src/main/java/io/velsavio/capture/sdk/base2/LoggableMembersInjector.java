/*
 * Replaces a BaseLoggable's default no-op logger with one from a provider, either through
 * injectMembers or through the static injectLogger.
 */
package io.velsavio.capture.sdk.base2;

import io.velsavio.capture.sdk.log.Logger;

public final class LoggableMembersInjector implements dagger.MembersInjector {
    private javax.inject.Provider<Logger> loggerProvider;

    public LoggableMembersInjector(final javax.inject.Provider<Logger> loggerProvider) {
        this.loggerProvider = loggerProvider;
    }

    @Override public final void injectMembers(final Object instance) {
        final BaseLoggable target = (BaseLoggable) instance;
        // A null target passes the cast above and is rejected only by this check.
        if (target == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        target.logger = this.loggerProvider.get();
    }

    public static void injectLogger(final BaseLoggable instance, final javax.inject.Provider<Logger> loggerProvider) {
        instance.logger = loggerProvider.get();
    }
}
