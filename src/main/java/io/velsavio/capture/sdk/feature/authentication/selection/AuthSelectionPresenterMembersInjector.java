/*
 * Injects an AuthSelectionPresenter's logger and scheduler provider after the factory has
 * constructed it; these are the fields its error logging and login stream read. injectMembers
 * throws NullPointerException for a null presenter and otherwise passes both providers to the
 * shared PresenterMembersInjector helpers, logger first.
 */
package io.velsavio.capture.sdk.feature.authentication.selection;

import io.velsavio.capture.sdk.base2.PresenterMembersInjector;
import io.velsavio.capture.sdk.log.Logger;
import io.velsavio.capture.sdk.scheduler.SchedulerProvider;

public final class AuthSelectionPresenterMembersInjector implements dagger.MembersInjector<AuthSelectionPresenter> {

    private final javax.inject.Provider<Logger> loggerProvider;
    private final javax.inject.Provider<SchedulerProvider> schedulerProvider;

    private AuthSelectionPresenterMembersInjector(
            javax.inject.Provider<Logger> loggerProvider,
            javax.inject.Provider<SchedulerProvider> schedulerProvider) {

        assert loggerProvider != null;
        this.loggerProvider = loggerProvider;
        assert schedulerProvider != null;
        this.schedulerProvider = schedulerProvider;
    }

    @Override
    public void injectMembers(AuthSelectionPresenter instance) {

        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }

        PresenterMembersInjector.injectLogger(instance, loggerProvider);
        // The scheduler provider is stored through injectReporter, and login reads it as reporter
        // for subscribeOn and observeOn.
        PresenterMembersInjector.injectReporter(instance, schedulerProvider);
    }

    public static dagger.MembersInjector<AuthSelectionPresenter> create(
            javax.inject.Provider<Logger> loggerProvider,
            javax.inject.Provider<SchedulerProvider> schedulerProvider) {
        return new AuthSelectionPresenterMembersInjector(loggerProvider, schedulerProvider);
    }
}
