/*
 * Sets a BasePresenter's logger and reporter from providers, overriding the defaults set in its
 * constructor. The view is not injected here, because it is passed to the constructor.
 */
package io.velsavio.capture.sdk.base2;

import io.velsavio.capture.sdk.log.Logger;
import io.velsavio.capture.sdk.scheduler.SchedulerProvider;

public final class PresenterMembersInjector<V extends ScreenView<?>> implements dagger.MembersInjector {
    private javax.inject.Provider<Logger> loggerProvider;
    private javax.inject.Provider<SchedulerProvider> reporterProvider;

    public PresenterMembersInjector(
            final javax.inject.Provider<Logger> loggerProvider, final javax.inject.Provider<SchedulerProvider> reporterProvider
    ) {
        this.loggerProvider = loggerProvider;
        this.reporterProvider = reporterProvider;
    }

    /**
     * The cast checks only that the instance is a BasePresenter; the type argument V is not
     * checked at runtime.
     */
    @Override @SuppressWarnings("unchecked") public final void injectMembers(final Object instance) {
        final BasePresenter<V> target = (BasePresenter<V>) instance;
        if (target == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        target.logger = this.loggerProvider.get();
        target.reporter = this.reporterProvider.get();
    }

    public static <V extends ScreenView<?>> void injectLogger(final BasePresenter<V> instance, final javax.inject.Provider<Logger> loggerProvider) {
        instance.logger = loggerProvider.get();
    }

    public static <V extends ScreenView<?>> void injectReporter(final BasePresenter<V> instance, final javax.inject.Provider<SchedulerProvider> reporterProvider) {
        instance.reporter = reporterProvider.get();
    }
}
