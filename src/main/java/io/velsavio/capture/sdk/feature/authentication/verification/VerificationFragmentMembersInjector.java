package io.velsavio.capture.sdk.feature.authentication.verification;

import dagger.MembersInjector;
import io.velsavio.capture.sdk.base2.FragmentMembersInjector;
import io.velsavio.capture.sdk.log.Logger;
import io.velsavio.capture.sdk.scheduler.SchedulerProvider;
import javax.inject.Provider;

/**
 * Fills the logger, reporter and presenter members of a VerificationFragment after construction.
 */
public final class VerificationFragmentMembersInjector implements MembersInjector {

    private final Provider<Logger> loggerProvider;

    private final Provider<SchedulerProvider> schedulerProvider;

    private final Provider<VerificationContract.Presenter> presenterProvider;

    @Override
    public final void injectMembers(Object instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }

        // Order is logger, then reporter, then presenter. The presenter is typed by the contract
        // interface, not VerificationPresenter. Any other instance type fails the cast with
        // ClassCastException.
        FragmentMembersInjector.injectLogger((VerificationFragment) instance, loggerProvider);
        FragmentMembersInjector.injectReporter((VerificationFragment) instance, schedulerProvider);
        FragmentMembersInjector.injectPresenter((VerificationFragment) instance, presenterProvider);
    }

    private VerificationFragmentMembersInjector(
            Provider<Logger> loggerProvider,
            Provider<SchedulerProvider> schedulerProvider,
            Provider<VerificationContract.Presenter> presenterProvider) {

        // Asserts only; with assertions disabled a null provider is kept.
        assert loggerProvider != null;
        this.loggerProvider = loggerProvider;
        assert schedulerProvider != null;
        this.schedulerProvider = schedulerProvider;
        assert presenterProvider != null;
        this.presenterProvider = presenterProvider;
    }

    public static MembersInjector<VerificationFragment> create(
            Provider<Logger> loggerProvider,
            Provider<SchedulerProvider> schedulerProvider,
            Provider<VerificationContract.Presenter> presenterProvider) {
        return new VerificationFragmentMembersInjector(loggerProvider, schedulerProvider, presenterProvider);
    }
}
