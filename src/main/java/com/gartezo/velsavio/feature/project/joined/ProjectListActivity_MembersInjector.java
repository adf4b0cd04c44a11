/*
 * Dagger members injector for ProjectListActivity. It holds four providers, and injectMembers
 * hands each one to a static ActivityMembersInjector helper that sets the matching field on the
 * activity. The providers are fixed at construction through create. They are passed in this order:
 * fragment injector, Logger, SchedulerProvider, then presenter.
 */
package com.gartezo.velsavio.feature.project.joined;

import android.support.v4.app.Fragment;

import dagger.android.DispatchingAndroidInjector;
import io.velsavio.capture.sdk.base2.ActivityMembersInjector;
import io.velsavio.capture.sdk.log.Logger;
import io.velsavio.capture.sdk.scheduler.SchedulerProvider;

import javax.inject.Provider;

public final class ProjectListActivity_MembersInjector
        implements dagger.MembersInjector<ProjectListActivity> {

    private final Provider<DispatchingAndroidInjector<Fragment>> fragmentInjectorProvider;

    private final Provider<ProjectListContract.ProjectListPresenter> presenterProvider;

    /**
     * Supplies the Logger that is passed to injectLogger.
     */
    private final Provider<Logger> dataProvider;

    /**
     * Supplies the SchedulerProvider that is passed to injectReporter.
     */
    private final Provider<SchedulerProvider> prefsProvider;

    @Override
    public final void injectMembers(ProjectListActivity instance) {
        // A null target is rejected with an explicit NullPointerException before any helper runs.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        } else {
            ActivityMembersInjector.injectAndroidInjector(instance, fragmentInjectorProvider);
            ActivityMembersInjector.injectLogger(instance, dataProvider);
            ActivityMembersInjector.injectReporter(instance, prefsProvider);
            // The presenter is injected last, after the logger and reporter fields.
            ActivityMembersInjector.injectPresenter(instance, presenterProvider);
        }
    }

    private ProjectListActivity_MembersInjector(
            Provider<DispatchingAndroidInjector<Fragment>> fragmentInjectorProvider,
            Provider<Logger> dataProvider, Provider<SchedulerProvider> prefsProvider,
            Provider<ProjectListContract.ProjectListPresenter> presenterProvider) {
        // These asserts run only when the JVM has assertions enabled.
        assert fragmentInjectorProvider != null;
        this.fragmentInjectorProvider = fragmentInjectorProvider;
        assert dataProvider != null;
        this.dataProvider = dataProvider;
        assert prefsProvider != null;
        this.prefsProvider = prefsProvider;
        assert presenterProvider != null;
        this.presenterProvider = presenterProvider;
    }

    /**
     * Arguments come in the order fragment injector, logger, scheduler, presenter, which differs
     * from the field order. Callers must follow this signature.
     */
    public static dagger.MembersInjector<ProjectListActivity> create(
            Provider<DispatchingAndroidInjector<Fragment>> fragmentInjectorProvider,
            Provider<Logger> dataProvider, Provider<SchedulerProvider> prefsProvider,
            Provider<ProjectListContract.ProjectListPresenter> presenterProvider) {
        return new ProjectListActivity_MembersInjector(fragmentInjectorProvider, dataProvider,
                                                       prefsProvider, presenterProvider);
    }
}
