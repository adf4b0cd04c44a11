package io.velsavio.capture.sdk.base2;

import io.velsavio.capture.sdk.log.Logger;

/**
 * Replaces BaseLoggable's default no-op logger, for subclasses such as ApiBaseInteractor.
 */
public final class LoggableMembersInjector implements dagger.a_2 {
    private javax.a.a_2<Logger> loggerProvider;

    @Override public final void a(final Object instance) {
        final BaseLoggable target = (BaseLoggable) instance;
        if (target == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        target.logger = this.loggerProvider.a();
    }

    public static void injectLogger(final BaseLoggable instance, final javax.a.a_2<Logger> loggerProvider) {
        instance.logger = loggerProvider.a();
    }
}
