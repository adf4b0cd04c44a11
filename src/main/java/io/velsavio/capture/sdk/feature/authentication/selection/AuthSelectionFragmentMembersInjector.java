/*
 * Fills an AuthSelectionFragment's injected members from three providers: a logger, a scheduler
 * provider and the screen's presenter. create is the only way to build one, and the constructor's
 * asserts check the providers only when Java assertions are enabled. injectMembers rejects a null
 * fragment with a NullPointerException, then hands each provider to the shared
 * FragmentMembersInjector helpers in the order logger, scheduler provider, presenter.
 */
package io.velsavio.capture.sdk.feature.authentication.selection;

import io.velsavio.capture.sdk.base2.FragmentMembersInjector;
import io.velsavio.capture.sdk.log.Logger;
import io.velsavio.capture.sdk.scheduler.SchedulerProvider;

public final class AuthSelectionFragmentMembersInjector implements dagger.MembersInjector<AuthSelectionFragment> {
    private final javax.inject.Provider<Logger> loggerProvider;
    private final javax.inject.Provider<SchedulerProvider> schedulerProvider;
    private final javax.inject.Provider<AuthSelectionContract.Presenter> presenterProvider;

    private AuthSelectionFragmentMembersInjector(
        javax.inject.Provider<Logger> loggerProvider,
        javax.inject.Provider<SchedulerProvider> schedulerProvider,
        javax.inject.Provider<AuthSelectionContract.Presenter> presenterProvider) {
        assert loggerProvider != null;
        this.loggerProvider = loggerProvider;
        assert schedulerProvider != null;
        this.schedulerProvider = schedulerProvider;
        assert presenterProvider != null;
        this.presenterProvider = presenterProvider;
    }

    @Override
    public void injectMembers(AuthSelectionFragment instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        FragmentMembersInjector.injectLogger(instance, loggerProvider);
        // The scheduler provider is passed through the helper named injectReporter, so it lands in
        // the fragment's reporter member.
        FragmentMembersInjector.injectReporter(instance, schedulerProvider);
        FragmentMembersInjector.injectPresenter(instance, presenterProvider);
    }

    public static dagger.MembersInjector<AuthSelectionFragment> create(
        javax.inject.Provider<Logger> loggerProvider,
        javax.inject.Provider<SchedulerProvider> schedulerProvider,
        javax.inject.Provider<AuthSelectionContract.Presenter> presenterProvider) {
        return new AuthSelectionFragmentMembersInjector(loggerProvider, schedulerProvider, presenterProvider);
    }
}
