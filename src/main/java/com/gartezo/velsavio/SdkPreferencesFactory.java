/*
 * Wraps the SharedPreferences from the provider in a SharedPrefsStore and hands it out as the
 * PreferenceStore binding.
 */
package com.gartezo.velsavio;

import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.velsavio.capture.sdk.prefs.PreferenceStore;
import io.velsavio.capture.sdk.prefs.SharedPrefsStore;

import javax.inject.Provider;

public final class SdkPreferencesFactory implements Factory {
    private final Provider<SharedPreferences> preferencesProvider;

    @Override
    public final Object get() {
        // The provider is asked on every get and a new SharedPrefsStore is built each time, so two
        // gets yield two distinct store objects over whatever preferences the provider returns.
        SharedPreferences preferences = this.preferencesProvider.get();
        return Preconditions.checkNotNull(new SharedPrefsStore(preferences), "Cannot return null from a non-@Nullable @Provides method");
    }

    private SdkPreferencesFactory(Provider<SharedPreferences> preferencesProvider) {
        assert preferencesProvider != null;
        this.preferencesProvider = preferencesProvider;
    }

    public static Factory<PreferenceStore> create(Provider<SharedPreferences> preferencesProvider) {
        return new SdkPreferencesFactory(preferencesProvider);
    }
}
