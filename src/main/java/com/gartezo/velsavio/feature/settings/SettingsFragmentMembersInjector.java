/*
 * Fills the injected members of a SettingsFragment from three providers: the logger, the scheduler
 * provider and the settings presenter. create builds the injector, and injectMembers passes each
 * provider to a FragmentMembersInjector helper.
 */
package com.gartezo.velsavio.feature.settings;

import dagger.MembersInjector;
import io.velsavio.capture.sdk.base2.FragmentMembersInjector;
import io.velsavio.capture.sdk.log.Logger;
import io.velsavio.capture.sdk.scheduler.SchedulerProvider;
import javax.inject.Provider;

public final class SettingsFragmentMembersInjector implements MembersInjector<SettingsFragment> {
    private final Provider<Logger> busProvider;
    private final Provider<SchedulerProvider> preferencesProvider;
    private final Provider<SettingsContract.SettingsPresenter> presenterProvider;

    @Override
    public final void injectMembers(SettingsFragment instance) {
        // A null fragment fails at once with a NullPointerException, before any helper is called.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        } else {
            // The providers are handed over in a fixed sequence: the Logger first, then the
            // SchedulerProvider as the reporter, then the presenter.
            FragmentMembersInjector.injectLogger(instance, busProvider);
            FragmentMembersInjector.injectReporter(instance, preferencesProvider);
            FragmentMembersInjector.injectPresenter(instance, presenterProvider);
        }
    }

    private SettingsFragmentMembersInjector(Provider<Logger> busProvider,
                                            Provider<SchedulerProvider> preferencesProvider,
                                            Provider<SettingsContract.SettingsPresenter> presenterProvider) {
        // These asserts check for null providers only when the JVM runs with assertions enabled;
        // otherwise a null provider is stored as is.
        assert busProvider != null;
        this.busProvider = busProvider;
        assert preferencesProvider != null;
        this.preferencesProvider = preferencesProvider;
        assert presenterProvider != null;
        this.presenterProvider = presenterProvider;
    }

    /**
     * The constructor is private, so this static method is the only way to build the injector, and
     * it takes its arguments in the constructor's order.
     */
    public static MembersInjector<SettingsFragment> create(Provider<Logger> busProvider,
                                                           Provider<SchedulerProvider> preferencesProvider,
                                                           Provider<SettingsContract.SettingsPresenter> presenterProvider) {
        return new SettingsFragmentMembersInjector(busProvider, preferencesProvider, presenterProvider);
    }
}
