package io.velsavio.capture.sdk.base2;

import io.velsavio.capture.sdk.log.Logger;
import io.velsavio.capture.sdk.scheduler.SchedulerProvider;

/**
 * Fills BaseFragment's logger, reporter and presenter. Unlike the activity, a fragment has no
 * Android injector field.
 */
public final class FragmentMembersInjector<P extends Presenter> implements dagger.a_2 {
    private javax.a.a_2<Logger> loggerProvider;
    private javax.a.a_2<SchedulerProvider> reporterProvider;
    private javax.a.a_2<P> presenterProvider;

    /**
     * The cast comes before the null check, so an object of another type throws ClassCastException
     * first.
     */
    @Override @SuppressWarnings("unchecked") public final void a(final Object instance) {
        final BaseFragment<P> target = (BaseFragment<P>) instance;
        if (target == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        target.logger = this.loggerProvider.a();
        target.reporter = this.reporterProvider.a();
        target.presenter = this.presenterProvider.a();
    }

    public static <P extends Presenter> void injectLogger(final BaseFragment<P> instance, final javax.a.a_2<Logger> loggerProvider) {
        instance.logger = loggerProvider.a();
    }

    public static <P extends Presenter> void injectReporter(final BaseFragment<P> instance, final javax.a.a_2<SchedulerProvider> reporterProvider) {
        instance.reporter = reporterProvider.a();
    }

    public static <P extends Presenter> void injectPresenter(final BaseFragment<P> instance, final javax.a.a_2<P> presenterProvider) {
        instance.presenter = presenterProvider.a();
    }
}
