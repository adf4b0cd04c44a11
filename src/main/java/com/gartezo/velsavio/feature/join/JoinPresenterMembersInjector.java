/*
 * Fills the field-injected members of a JoinProjectPresenter after it is constructed. It delegates
 * to the shared presenter injection helpers, using the logger provider and the scheduler provider.
 */
package com.gartezo.velsavio.feature.join;

import dagger.MembersInjector;
import io.velsavio.capture.sdk.base2.PresenterMembersInjector;
import io.velsavio.capture.sdk.log.Logger;
import io.velsavio.capture.sdk.scheduler.SchedulerProvider;
import javax.inject.Provider;

public final class JoinPresenterMembersInjector implements MembersInjector<JoinProjectPresenter> {
    private final Provider<Logger> loggerProvider;
    private final Provider<SchedulerProvider> schedulerProvider;

    private JoinPresenterMembersInjector(
            final Provider<Logger> loggerProvider,
            final Provider<SchedulerProvider> schedulerProvider) {
        assert loggerProvider != null;
        this.loggerProvider = loggerProvider;
        assert schedulerProvider != null;
        this.schedulerProvider = schedulerProvider;
    }

    @Override
    public void injectMembers(final JoinProjectPresenter instance) {
        // A null instance is rejected up front with a clear message instead of failing inside a
        // helper.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        } else {
            // The provider itself, not a resolved value, is handed to each helper.
            PresenterMembersInjector.injectLogger(instance, loggerProvider);
            // The scheduler provider fills the field that the presenter reads as reporter for its
            // io and main schedulers.
            PresenterMembersInjector.injectReporter(instance, schedulerProvider);
        }
    }

    public static MembersInjector<JoinProjectPresenter> create(
            final Provider<Logger> loggerProvider,
            final Provider<SchedulerProvider> schedulerProvider) {
        return new JoinPresenterMembersInjector(loggerProvider, schedulerProvider);
    }
}
