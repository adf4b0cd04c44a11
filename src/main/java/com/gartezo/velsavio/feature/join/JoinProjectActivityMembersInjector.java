/*
 * Dagger members injector for JoinProjectActivity. It fills the fragment injector, logger,
 * scheduler provider and presenter fields through the shared activity injection helpers. Instances
 * come only from the static create method. injectMembers must run before the activity uses its
 * presenter, because enterProject and the terms callbacks call the presenter directly.
 */
package com.gartezo.velsavio.feature.join;

import android.support.v4.app.Fragment;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;

import io.velsavio.capture.sdk.base2.ActivityMembersInjector;
import io.velsavio.capture.sdk.log.Logger;
import io.velsavio.capture.sdk.scheduler.SchedulerProvider;

import javax.inject.Provider;

public final class JoinProjectActivityMembersInjector implements MembersInjector<JoinProjectActivity> {
    private final Provider<DispatchingAndroidInjector<Fragment>> androidInjectorProvider;
    private final Provider<Logger> loggerProvider;
    private final Provider<SchedulerProvider> reporterProvider;
    private final Provider<JoinProjectContract.Presenter> presenterProvider;

    private JoinProjectActivityMembersInjector(
            final Provider<DispatchingAndroidInjector<Fragment>> androidInjectorProvider,
            final Provider<Logger> loggerProvider,
            final Provider<SchedulerProvider> reporterProvider,
            final Provider<JoinProjectContract.Presenter> presenterProvider) {
        // Each null check is an assert, so it takes effect only when assertions are enabled at
        // runtime.
        assert androidInjectorProvider != null;
        this.androidInjectorProvider = androidInjectorProvider;
        assert loggerProvider != null;
        this.loggerProvider = loggerProvider;
        assert reporterProvider != null;
        this.reporterProvider = reporterProvider;
        assert presenterProvider != null;
        this.presenterProvider = presenterProvider;
    }

    @Override
    public void injectMembers(final JoinProjectActivity instance) {
        // Rejecting null up front gives a clear message instead of a failure inside the first
        // helper.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        } else {
            // Each provider is handed over unresolved, in this order: fragment injector, logger,
            // scheduler provider, presenter.
            ActivityMembersInjector.injectAndroidInjector(instance, androidInjectorProvider);
            ActivityMembersInjector.injectLogger(instance, loggerProvider);
            ActivityMembersInjector.injectReporter(instance, reporterProvider);
            ActivityMembersInjector.injectPresenter(instance, presenterProvider);
        }
    }

    /**
     * Static entry point that forwards its arguments unchanged to the private constructor.
     */
    public static MembersInjector<JoinProjectActivity> create(
            final Provider<DispatchingAndroidInjector<Fragment>> androidInjectorProvider,
            final Provider<Logger> loggerProvider,
            final Provider<SchedulerProvider> reporterProvider,
            final Provider<JoinProjectContract.Presenter> presenterProvider) {
        return new JoinProjectActivityMembersInjector(androidInjectorProvider, loggerProvider, reporterProvider, presenterProvider);
    }
}
