/*
 * Injects the logger and scheduler providers into a SignupPresenter after it has been constructed.
 * It does so by delegating to the shared PresenterMembersInjector helpers, and it is created
 * through the static create method.
 */
package io.velsavio.capture.sdk.feature.authentication.signup;

import dagger.MembersInjector;
import io.velsavio.capture.sdk.base2.PresenterMembersInjector;
import io.velsavio.capture.sdk.log.Logger;
import io.velsavio.capture.sdk.scheduler.SchedulerProvider;
import javax.inject.Provider;

public final class AuthPresenterMembersInjector implements MembersInjector {

    private final Provider<Logger> loggerProvider;

    private final Provider<SchedulerProvider> schedulerProvider;

    @Override
    public final void injectMembers(Object instance) {
        // A null instance fails fast here. A non-null object of the wrong type fails on the casts
        // below with a ClassCastException.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }

        // The logger goes in first, then schedulerProvider through injectReporter. Each call
        // receives the provider, not its value.
        PresenterMembersInjector.injectLogger(
                (SignupPresenter) instance, loggerProvider);
        PresenterMembersInjector.injectReporter(
                (SignupPresenter) instance, schedulerProvider);
    }

    private AuthPresenterMembersInjector(
            Provider<Logger> loggerProvider, Provider<SchedulerProvider> schedulerProvider) {
        // These asserts are checked only when assertions are enabled.
        assert loggerProvider != null;
        this.loggerProvider = loggerProvider;
        assert schedulerProvider != null;
        this.schedulerProvider = schedulerProvider;
    }

    public static MembersInjector<SignupPresenter> create(
            Provider<Logger> loggerProvider, Provider<SchedulerProvider> schedulerProvider) {
        return new AuthPresenterMembersInjector(loggerProvider, schedulerProvider);
    }
}
