package com.gartezo.velsavio.feature.project.joined;

import io.velsavio.capture.sdk.base2.PresenterMembersInjector;
import io.velsavio.capture.sdk.log.Logger;
import io.velsavio.capture.sdk.scheduler.SchedulerProvider;

import javax.a.a_2;

public final class ProjectListPresenterImpl_MembersInjector implements dagger.a_2<ProjectListPresenterImpl> {
    /**
     * dataProvider carries the Logger and prefsProvider the SchedulerProvider, whatever their
     * names suggest.
     */
    private final a_2<Logger> dataProvider;

    private final a_2<SchedulerProvider> prefsProvider;

    @Override
    public final void a(ProjectListPresenterImpl instance) {
        // A null instance is rejected before any field is injected.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        } else {
            PresenterMembersInjector.injectLogger(instance, dataProvider);
            // The SchedulerProvider is what is handed to injectReporter.
            PresenterMembersInjector.injectReporter(instance, prefsProvider);
        }
    }

    private ProjectListPresenterImpl_MembersInjector(a_2<Logger> dataProvider, a_2<SchedulerProvider> prefsProvider) {
        // Checked only when assertions are enabled.
        assert dataProvider != null;
        this.dataProvider = dataProvider;
        assert prefsProvider != null;
        this.prefsProvider = prefsProvider;
    }

    public static dagger.a_2<ProjectListPresenterImpl> create(a_2<Logger> dataProvider, a_2<SchedulerProvider> prefsProvider) {
        return new ProjectListPresenterImpl_MembersInjector(dataProvider, prefsProvider);
    }
}
