/*
 * Fills a BaseFragment's logger, reporter and presenter from javax.inject providers. injectMembers
 * sets all three fields from the providers stored at construction. Each static method sets one
 * field from a provider passed in. There is no fragment injector here, because BaseFragment has no
 * such field.
 */
package io.velsavio.capture.sdk.base2;

import io.velsavio.capture.sdk.log.Logger;
import io.velsavio.capture.sdk.scheduler.SchedulerProvider;

public final class FragmentMembersInjector<P extends Presenter> implements dagger.MembersInjector {
    private javax.inject.Provider<Logger> loggerProvider;
    private javax.inject.Provider<SchedulerProvider> reporterProvider;
    private javax.inject.Provider<P> presenterProvider;

    public FragmentMembersInjector(
            final javax.inject.Provider<Logger> loggerProvider, final javax.inject.Provider<SchedulerProvider> reporterProvider, final javax.inject.Provider<P> presenterProvider
    ) {
        this.loggerProvider = loggerProvider;
        this.reporterProvider = reporterProvider;
        this.presenterProvider = presenterProvider;
    }

    /**
     * A non-BaseFragment argument fails the cast; a null one passes the cast and is rejected by
     * the explicit check.
     */
    @Override @SuppressWarnings("unchecked") public final void injectMembers(final Object instance) {
        final BaseFragment<P> target = (BaseFragment<P>) instance;
        if (target == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        target.logger = this.loggerProvider.get();
        target.reporter = this.reporterProvider.get();
        // The presenter must end up non-null, or the fragment's onResume throws.
        target.presenter = this.presenterProvider.get();
    }

    public static <P extends Presenter> void injectLogger(final BaseFragment<P> instance, final javax.inject.Provider<Logger> loggerProvider) {
        instance.logger = loggerProvider.get();
    }

    public static <P extends Presenter> void injectReporter(final BaseFragment<P> instance, final javax.inject.Provider<SchedulerProvider> reporterProvider) {
        instance.reporter = reporterProvider.get();
    }

    public static <P extends Presenter> void injectPresenter(final BaseFragment<P> instance, final javax.inject.Provider<P> presenterProvider) {
        instance.presenter = presenterProvider.get();
    }
}
