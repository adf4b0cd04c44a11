/*
 * Fills the injectable fields of a BaseActivity from four javax.inject providers. The constructor
 * stores the providers. injectMembers later pulls one value from each provider and writes it into
 * the target's package-visible and protected fields. Each static method does the same for a single
 * field, using a provider the caller passes in. Setting androidInjector matters because
 * BaseActivity.supportFragmentInjector returns that field to fragments that inject themselves in
 * onAttach.
 */
package io.velsavio.capture.sdk.base2;

import android.support.v4.app.Fragment;

import dagger.android.DispatchingAndroidInjector;

import io.velsavio.capture.sdk.log.Logger;
import io.velsavio.capture.sdk.scheduler.SchedulerProvider;

/**
 * This implements the raw dagger.MembersInjector, so injectMembers takes an Object and casts it;
 * any argument that is not a BaseActivity fails with ClassCastException.
 */
public final class ActivityMembersInjector<P extends Presenter> implements dagger.MembersInjector {
    private javax.inject.Provider<DispatchingAndroidInjector<Fragment>> androidInjectorProvider;

    private javax.inject.Provider<Logger> loggerProvider;

    private javax.inject.Provider<SchedulerProvider> reporterProvider;

    private javax.inject.Provider<P> presenterProvider;

    public ActivityMembersInjector(
            final javax.inject.Provider<DispatchingAndroidInjector<Fragment>> androidInjectorProvider, final javax.inject.Provider<Logger> loggerProvider,
            final javax.inject.Provider<SchedulerProvider> reporterProvider, final javax.inject.Provider<P> presenterProvider
    ) {
        this.androidInjectorProvider = androidInjectorProvider;
        this.loggerProvider = loggerProvider;
        this.reporterProvider = reporterProvider;
        this.presenterProvider = presenterProvider;
    }

    @Override @SuppressWarnings("unchecked") public final void injectMembers(final Object instance) {
        final BaseActivity<P> target = (BaseActivity<P>) instance;
        // Casting null succeeds in Java, so this explicit check is what turns a null target into a
        // NullPointerException with a message.
        if (target == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Each provider's get() is called once per injection; whether it returns a shared or a
        // fresh object is up to the provider.
        target.androidInjector = this.androidInjectorProvider.get();
        target.logger = this.loggerProvider.get();
        target.reporter = this.reporterProvider.get();
        target.presenter = this.presenterProvider.get();
    }

    /**
     * Sets only androidInjector and leaves the other three fields as they are.
     */
    public static <P extends Presenter> void injectAndroidInjector(
            final BaseActivity<P> instance, final javax.inject.Provider<DispatchingAndroidInjector<Fragment>> androidInjectorProvider
    ) {
        instance.androidInjector = androidInjectorProvider.get();
    }

    public static <P extends Presenter> void injectLogger(final BaseActivity<P> instance, final javax.inject.Provider<Logger> loggerProvider) {
        instance.logger = loggerProvider.get();
    }

    public static <P extends Presenter> void injectReporter(
            final BaseActivity<P> instance, final javax.inject.Provider<SchedulerProvider> reporterProvider
    ) {
        instance.reporter = reporterProvider.get();
    }

    public static <P extends Presenter> void injectPresenter(final BaseActivity<P> instance, final javax.inject.Provider<P> presenterProvider) {
        instance.presenter = presenterProvider.get();
    }
}
