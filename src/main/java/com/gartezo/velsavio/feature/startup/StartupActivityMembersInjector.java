/*
 * Sets the injected members of a StartupActivity from four providers: the fragment
 * DispatchingAndroidInjector, the logger, the scheduler provider and the startup presenter. create
 * builds the injector, and injectMembers passes each provider to an ActivityMembersInjector helper
 * in that order.
 */
package com.gartezo.velsavio.feature.startup;

import android.support.v4.app.Fragment;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import io.velsavio.capture.sdk.base2.ActivityMembersInjector;
import io.velsavio.capture.sdk.log.Logger;
import io.velsavio.capture.sdk.scheduler.SchedulerProvider;
import javax.inject.Provider;

public final class StartupActivityMembersInjector implements MembersInjector<StartupActivity> {
    private final Provider<DispatchingAndroidInjector<Fragment>> injectorProvider;
    private final Provider<Logger> busProvider;
    private final Provider<SchedulerProvider> preferencesProvider;
    private final Provider<StartupContract.StartupPresenter> presenterProvider;

    @Override
    public final void injectMembers(StartupActivity instance) {
        // A null activity is rejected with a NullPointerException before any helper is called.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        } else {
            // Injection has to be done before onCreate reaches presenter.checkAuthentication,
            // which needs the presenter injected here.
            ActivityMembersInjector.injectAndroidInjector(instance, injectorProvider);
            ActivityMembersInjector.injectLogger(instance, busProvider);
            ActivityMembersInjector.injectReporter(instance, preferencesProvider);
            ActivityMembersInjector.injectPresenter(instance, presenterProvider);
        }
    }

    private StartupActivityMembersInjector(Provider<DispatchingAndroidInjector<Fragment>> injectorProvider,
                                           Provider<Logger> busProvider,
                                           Provider<SchedulerProvider> preferencesProvider,
                                           Provider<StartupContract.StartupPresenter> presenterProvider) {
        // These asserts guard against null providers only when assertions are enabled; otherwise
        // nulls are stored unchecked.
        assert injectorProvider != null;
        this.injectorProvider = injectorProvider;
        assert busProvider != null;
        this.busProvider = busProvider;
        assert preferencesProvider != null;
        this.preferencesProvider = preferencesProvider;
        assert presenterProvider != null;
        this.presenterProvider = presenterProvider;
    }

    /**
     * This is the only public way to build the injector; its arguments go to the private
     * constructor in the same order.
     */
    public static MembersInjector<StartupActivity> create(Provider<DispatchingAndroidInjector<Fragment>> injectorProvider,
                                                          Provider<Logger> busProvider,
                                                          Provider<SchedulerProvider> preferencesProvider,
                                                          Provider<StartupContract.StartupPresenter> presenterProvider) {
        return new StartupActivityMembersInjector(injectorProvider, busProvider, preferencesProvider, presenterProvider);
    }
}
