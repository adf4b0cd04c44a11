/*
 * Supplies the Application from the injected provider as the Context binding, asking that provider
 * again on every get. A null from it makes Preconditions.checkNotNull throw NullPointerException.
 */
package com.gartezo.velsavio;

import android.app.Application;
import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppContextFactory implements Factory {
    private final Provider<Application> applicationProvider;

    @Override
    public final Object get() {
        return Preconditions.checkNotNull(this.applicationProvider.get(), "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * The assert is checked only when assertions are enabled; otherwise a null provider is stored
     * and the first get throws NullPointerException.
     */
    private AppContextFactory(Provider<Application> applicationProvider) {
        assert applicationProvider != null;
        this.applicationProvider = applicationProvider;
    }

    public static Factory<Context> create(Provider<Application> applicationProvider) {
        return new AppContextFactory(applicationProvider);
    }
}
