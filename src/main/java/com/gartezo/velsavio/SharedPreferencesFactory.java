/*
 * Supplies the default SharedPreferences of the Context from the provider, through
 * PreferenceManager.getDefaultSharedPreferences, on each get. A null result throws
 * NullPointerException through Preconditions.checkNotNull.
 */
package com.gartezo.velsavio;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SharedPreferencesFactory implements Factory {
    private final Provider<Context> contextProvider;

    @Override
    public final Object get() {
        return Preconditions.checkNotNull(PreferenceManager.getDefaultSharedPreferences(this.contextProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * With assertions disabled a null provider is stored as is, and the first get then throws
     * NullPointerException.
     */
    private SharedPreferencesFactory(Provider<Context> contextProvider) {
        assert contextProvider != null;
        this.contextProvider = contextProvider;
    }

    public static Factory<SharedPreferences> create(Provider<Context> contextProvider) {
        return new SharedPreferencesFactory(contextProvider);
    }
}
