/*
 * Sets the injected members of a StartupPresenterImpl after it is constructed, by passing the
 * logger provider and the scheduler provider to the PresenterMembersInjector helpers.
 */
package com.gartezo.velsavio.feature.startup;

import dagger.MembersInjector;
import io.velsavio.capture.sdk.base2.PresenterMembersInjector;
import io.velsavio.capture.sdk.log.Logger;
import io.velsavio.capture.sdk.scheduler.SchedulerProvider;
import javax.inject.Provider;

public final class StartupPresenterMembersInjector implements MembersInjector<StartupPresenterImpl> {
    private final Provider<Logger> busProvider;
    private final Provider<SchedulerProvider> preferencesProvider;

    @Override
    public final void injectMembers(StartupPresenterImpl instance) {
        // A null presenter throws a NullPointerException before either helper runs.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        } else {
            PresenterMembersInjector.injectLogger(instance, busProvider);
            PresenterMembersInjector.injectReporter(instance, preferencesProvider);
        }
    }

    private StartupPresenterMembersInjector(Provider<Logger> busProvider,
                                            Provider<SchedulerProvider> preferencesProvider) {
        // These asserts run only with assertions enabled, so otherwise a null provider is kept as
        // is.
        assert busProvider != null;
        this.busProvider = busProvider;
        assert preferencesProvider != null;
        this.preferencesProvider = preferencesProvider;
    }

    /**
     * The private constructor leaves create as the only way to obtain this injector.
     */
    public static MembersInjector<StartupPresenterImpl> create(Provider<Logger> busProvider,
                                                               Provider<SchedulerProvider> preferencesProvider) {
        return new StartupPresenterMembersInjector(busProvider, preferencesProvider);
    }
}
