package io.velsavio.capture.sdk.base2;

import android.support.v4.app.Fragment;

import dagger.android.DispatchingAndroidInjector;

import io.velsavio.capture.sdk.log.Logger;
import io.velsavio.capture.sdk.scheduler.SchedulerProvider;

/**
 * Fills BaseActivity's injected fields, each one from the provider of the same type.
 */
public final class ActivityMembersInjector<P extends Presenter> implements dagger.a_2 {
    private javax.a.a_2<DispatchingAndroidInjector<Fragment>> androidInjectorProvider;

    private javax.a.a_2<Logger> loggerProvider;

    private javax.a.a_2<SchedulerProvider> reporterProvider;

    private javax.a.a_2<P> presenterProvider;

    /**
     * The cast comes before the null check: null gets the NullPointerException below, and an
     * object of another type throws ClassCastException here.
     */
    @Override @SuppressWarnings("unchecked") public final void a(final Object instance) {
        final BaseActivity<P> target = (BaseActivity<P>) instance;
        if (target == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        target.androidInjector = this.androidInjectorProvider.a();
        target.logger = this.loggerProvider.a();
        target.reporter = this.reporterProvider.a();
        target.presenter = this.presenterProvider.a();
    }

    /**
     * The static helpers each set one field, for injecting a single member without the whole
     * injector.
     */
    public static <P extends Presenter> void injectAndroidInjector(
            final BaseActivity<P> instance, final javax.a.a_2<DispatchingAndroidInjector<Fragment>> androidInjectorProvider
    ) {
        instance.androidInjector = androidInjectorProvider.a();
    }

    public static <P extends Presenter> void injectLogger(final BaseActivity<P> instance, final javax.a.a_2<Logger> loggerProvider) {
        instance.logger = loggerProvider.a();
    }

    public static <P extends Presenter> void injectReporter(
            final BaseActivity<P> instance, final javax.a.a_2<SchedulerProvider> reporterProvider
    ) {
        instance.reporter = reporterProvider.a();
    }

    public static <P extends Presenter> void injectPresenter(final BaseActivity<P> instance, final javax.a.a_2<P> presenterProvider) {
        instance.presenter = presenterProvider.a();
    }
}
