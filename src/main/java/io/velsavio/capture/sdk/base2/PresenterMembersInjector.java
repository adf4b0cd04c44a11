package io.velsavio.capture.sdk.base2;

import io.velsavio.capture.sdk.log.Logger;
import io.velsavio.capture.sdk.scheduler.SchedulerProvider;

/**
 * Replaces BasePresenter's no-op logger and immediate scheduler defaults. The view is set by the
 * constructor, not injected.
 */
public final class PresenterMembersInjector<V extends ScreenView<?>> implements dagger.a_2 {
    private javax.a.a_2<Logger> loggerProvider;
    private javax.a.a_2<SchedulerProvider> reporterProvider;

    /**
     * A null instance throws NullPointerException, and a non-presenter throws ClassCastException
     * at the cast.
     */
    @Override @SuppressWarnings("unchecked") public final void a(final Object instance) {
        final BasePresenter<V> target = (BasePresenter<V>) instance;
        if (target == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        target.logger = this.loggerProvider.a();
        target.reporter = this.reporterProvider.a();
    }

    public static <V extends ScreenView<?>> void injectLogger(final BasePresenter<V> instance, final javax.a.a_2<Logger> loggerProvider) {
        instance.logger = loggerProvider.a();
    }

    public static <V extends ScreenView<?>> void injectReporter(final BasePresenter<V> instance, final javax.a.a_2<SchedulerProvider> reporterProvider) {
        instance.reporter = reporterProvider.a();
    }
}
