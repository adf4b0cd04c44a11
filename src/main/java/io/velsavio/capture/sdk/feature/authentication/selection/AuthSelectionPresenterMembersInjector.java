package io.velsavio.capture.sdk.feature.authentication.selection;

import io.velsavio.capture.sdk.base2.PresenterMembersInjector;
import io.velsavio.capture.sdk.log.Logger;
import io.velsavio.capture.sdk.scheduler.SchedulerProvider;

/**
 * Sets the logger and scheduler provider on an AuthSelectionPresenter that has already been
 * constructed.
 */
public final class AuthSelectionPresenterMembersInjector implements dagger.a_2<AuthSelectionPresenter> {

    private final javax.a.a_2<Logger> loggerProvider;
    private final javax.a.a_2<SchedulerProvider> schedulerProvider;

    private AuthSelectionPresenterMembersInjector(
            javax.a.a_2<Logger> loggerProvider,
            javax.a.a_2<SchedulerProvider> schedulerProvider) {

        // These checks run only when Java assertions are enabled.
        assert loggerProvider != null;
        this.loggerProvider = loggerProvider;
        assert schedulerProvider != null;
        this.schedulerProvider = schedulerProvider;
    }

    @Override
    public void a(AuthSelectionPresenter instance) {

        // A null target fails here with a clear message instead of inside the injector helpers.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }

        PresenterMembersInjector.injectLogger(instance, loggerProvider);
        PresenterMembersInjector.injectSchedulerProvider(instance, schedulerProvider);
    }

    public static dagger.a_2<AuthSelectionPresenter> create(
            javax.a.a_2<Logger> loggerProvider,
            javax.a.a_2<SchedulerProvider> schedulerProvider) {
        return new AuthSelectionPresenterMembersInjector(loggerProvider, schedulerProvider);
    }
}
