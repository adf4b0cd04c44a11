/*
 * Dagger members injector for ProjectListPresenterImpl. It passes two providers, the Logger and
 * the SchedulerProvider, to static PresenterMembersInjector helpers. Its type matches the
 * MembersInjector that the presenter factory applies after construction.
 */
package com.gartezo.velsavio.feature.project.joined;

import io.velsavio.capture.sdk.base2.PresenterMembersInjector;
import io.velsavio.capture.sdk.log.Logger;
import io.velsavio.capture.sdk.scheduler.SchedulerProvider;

import javax.inject.Provider;

public final class ProjectListPresenterImpl_MembersInjector implements dagger.MembersInjector<ProjectListPresenterImpl> {
    private final Provider<Logger> dataProvider;

    private final Provider<SchedulerProvider> prefsProvider;

    @Override
    public final void injectMembers(ProjectListPresenterImpl instance) {
        // A null target is refused before either field is set.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        } else {
            PresenterMembersInjector.injectLogger(instance, dataProvider);
            // The SchedulerProvider goes to injectReporter.
            PresenterMembersInjector.injectReporter(instance, prefsProvider);
        }
    }

    private ProjectListPresenterImpl_MembersInjector(Provider<Logger> dataProvider, Provider<SchedulerProvider> prefsProvider) {
        assert dataProvider != null;
        this.dataProvider = dataProvider;
        assert prefsProvider != null;
        this.prefsProvider = prefsProvider;
    }

    public static dagger.MembersInjector<ProjectListPresenterImpl> create(Provider<Logger> dataProvider, Provider<SchedulerProvider> prefsProvider) {
        return new ProjectListPresenterImpl_MembersInjector(dataProvider, prefsProvider);
    }
}
