/*
 * Builds the LocalDataStore binding by passing a Context and a SchedulerProvider, each fetched
 * from its provider on every get, to SqlLocalDataSource.getInstance. A null result throws
 * NullPointerException through Preconditions.checkNotNull.
 */
package com.gartezo.velsavio;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.velsavio.capture.sdk.data.local.LocalDataStore;
import io.velsavio.capture.sdk.data.local.SqlLocalDataSource;
import io.velsavio.capture.sdk.scheduler.SchedulerProvider;

import javax.inject.Provider;

public final class LocalDatabaseFactory implements Factory {
    private final Provider<Context> contextProvider;
    private final Provider<SchedulerProvider> schedulerProviderProvider;

    @Override
    public final Object get() {
        // Both providers are called on each get, the Context one first, since Java evaluates
        // arguments left to right.
        return Preconditions.checkNotNull(SqlLocalDataSource.getInstance(this.contextProvider.get(), this.schedulerProviderProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Each assert is checked only with assertions enabled; otherwise a null provider is kept and
     * fails later, at the first get.
     */
    private LocalDatabaseFactory(Provider<Context> contextProvider, Provider<SchedulerProvider> schedulerProviderProvider) {
        assert contextProvider != null;
        this.contextProvider = contextProvider;
        assert schedulerProviderProvider != null;
        this.schedulerProviderProvider = schedulerProviderProvider;
    }

    public static Factory<LocalDataStore> create(Provider<Context> contextProvider, Provider<SchedulerProvider> schedulerProviderProvider) {
        return new LocalDatabaseFactory(contextProvider, schedulerProviderProvider);
    }
}
