/*
 * Injects a Logger provider and a SchedulerProvider provider into a VerificationPresenter after
 * construction. It delegates to the shared PresenterMembersInjector helpers, and it is created
 * through the static create method.
 */
package io.velsavio.capture.sdk.feature.authentication.verification;

import dagger.MembersInjector;
import io.velsavio.capture.sdk.base2.PresenterMembersInjector;
import io.velsavio.capture.sdk.log.Logger;
import io.velsavio.capture.sdk.scheduler.SchedulerProvider;
import javax.inject.Provider;

public final class VerificationPresenterMembersInjector implements MembersInjector {

    /**
     * authRepositoryProvider holds the Logger provider and errorReporterProvider holds the
     * SchedulerProvider provider. They are passed to injectLogger and injectReporter respectively.
     */
    private final Provider<Logger> authRepositoryProvider;

    private final Provider<SchedulerProvider> errorReporterProvider;

    @Override
    public final void injectMembers(Object instance) {
        // A null instance fails fast. A non-null object that is not a VerificationPresenter fails
        // on the casts below with a ClassCastException.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }

        // The logger is injected first, then the scheduler provider. Both helpers receive the
        // providers rather than their values.
        PresenterMembersInjector.injectLogger(
                (VerificationPresenter) instance, authRepositoryProvider);
        PresenterMembersInjector.injectReporter(
                (VerificationPresenter) instance, errorReporterProvider);
    }

    private VerificationPresenterMembersInjector(
            Provider<Logger> authRepositoryProvider,
            Provider<SchedulerProvider> errorReporterProvider) {
        // The non-null checks apply only when assertions are enabled.
        assert authRepositoryProvider != null;
        this.authRepositoryProvider = authRepositoryProvider;
        assert errorReporterProvider != null;
        this.errorReporterProvider = errorReporterProvider;
    }

    public static MembersInjector<VerificationPresenter> create(
            Provider<Logger> authRepositoryProvider,
            Provider<SchedulerProvider> errorReporterProvider) {
        return new VerificationPresenterMembersInjector(authRepositoryProvider, errorReporterProvider);
    }
}
