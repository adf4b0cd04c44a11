/*
 * Fills the injected fields of a SignupFragment after construction. The static create method
 * builds an injector that holds three providers. injectMembers then hands the logger, scheduler
 * and presenter providers to the shared FragmentMembersInjector helpers, in that order, for the
 * given instance.
 */
package io.velsavio.capture.sdk.feature.authentication.signup;

import dagger.MembersInjector;
import io.velsavio.capture.sdk.base2.FragmentMembersInjector;
import io.velsavio.capture.sdk.log.Logger;
import io.velsavio.capture.sdk.scheduler.SchedulerProvider;
import javax.inject.Provider;

public final class AuthFragmentMembersInjector implements MembersInjector {

    private final Provider<Logger> loggerProvider;

    private final Provider<SchedulerProvider> schedulerProvider;

    private final Provider<SignupContract.Presenter> presenterProvider;

    @Override
    public final void injectMembers(Object instance) {
        // A null instance is rejected at once with a NullPointerException. Any other object must
        // be a SignupFragment, or the casts below throw ClassCastException.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }

        // The providers themselves are passed on rather than their values, so the helpers decide
        // when get() is called.
        FragmentMembersInjector.injectLogger((SignupFragment) instance, loggerProvider);
        FragmentMembersInjector.injectReporter((SignupFragment) instance, schedulerProvider);
        FragmentMembersInjector.injectPresenter((SignupFragment) instance, presenterProvider);
    }

    private AuthFragmentMembersInjector(
            Provider<Logger> loggerProvider,
            Provider<SchedulerProvider> schedulerProvider,
            Provider<SignupContract.Presenter> presenterProvider) {

        // These asserts only run when the JVM has assertions enabled; otherwise a null provider is
        // stored as is.
        assert loggerProvider != null;
        this.loggerProvider = loggerProvider;
        assert schedulerProvider != null;
        this.schedulerProvider = schedulerProvider;
        assert presenterProvider != null;
        this.presenterProvider = presenterProvider;
    }

    public static MembersInjector<SignupFragment> create(
            Provider<Logger> loggerProvider,
            Provider<SchedulerProvider> schedulerProvider,
            Provider<SignupContract.Presenter> presenterProvider) {
        return new AuthFragmentMembersInjector(loggerProvider, schedulerProvider, presenterProvider);
    }
}
