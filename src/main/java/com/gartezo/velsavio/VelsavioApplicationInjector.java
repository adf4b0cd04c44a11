/*
 * Copies one value from each of ten providers into the matching fields of a VelsavioApplication,
 * whose onCreate reads those fields right after component.inject. The providers are fixed once by
 * create, and each is asked once per injectMembers call, so a second injection overwrites every
 * field with whatever the providers return then.
 */
package com.gartezo.velsavio;

import android.app.Activity;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentProvider;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;

import io.velsavio.capture.sdk.account.AuthService;
import io.velsavio.capture.sdk.feed.FeedRepository;
import io.velsavio.capture.sdk.config.MetadataRepository;
import io.velsavio.capture.sdk.prefs.SharedPrefsStore;
import io.velsavio.capture.sdk.session.UserSessionStore;
import io.velsavio.capture.sdk.preferences.Preferences;

import javax.inject.Provider;

/**
 * Fills the package-private fields of VelsavioApplication from ten providers. Those fields must stay
 * visible to this class, because it writes them directly.
 */
public final class VelsavioApplicationInjector implements MembersInjector {
    /**
     * Each provider feeds the application field of the matching type; whether one instance is
     * reused across injections rests on the provider, since injectMembers calls get every time.
     */
    private final Provider<DispatchingAndroidInjector<Activity>> activityInjectorProvider;
    private final Provider<DispatchingAndroidInjector<BroadcastReceiver>> broadcastReceiverInjectorProvider;
    private final Provider<DispatchingAndroidInjector<ContentProvider>> contentProviderInjectorProvider;
    private final Provider<DispatchingAndroidInjector<Service>> serviceInjectorProvider;
    private final Provider<SharedPrefsStore> sdkPreferencesProvider;
    private final Provider<MetadataRepository> sdkLocalStoreProvider;
    private final Provider<Preferences> sdkApiClientProvider;
    private final Provider<UserSessionStore> sdkSettingsProvider;
    private final Provider<AuthService> sdkUploaderProvider;
    private final Provider<FeedRepository> sdkFeaturesProvider;

    @Override
    public final void injectMembers(Object instance) {
        // Casting happens before the null check; a null passes the cast and is caught below, while
        // an object of any other class throws ClassCastException here.
        VelsavioApplication application = (VelsavioApplication) instance;
        // A null application throws NullPointerException before any provider is asked, so no
        // provider is called.
        if (application == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        } else {
            // The four dispatching injectors are set first; activityInjector and serviceInjector
            // on the application return the first and the fourth of them.
            application.activityInjector = this.activityInjectorProvider.get();
            application.broadcastReceiverInjector = this.broadcastReceiverInjectorProvider.get();
            application.contentProviderInjector = this.contentProviderInjectorProvider.get();
            application.serviceInjector = this.serviceInjectorProvider.get();
            // VelsavioApplication.onCreate reads these right after injection. Four of them are
            // passed straight to Velsavio.initialize.
            application.sdkPreferences = this.sdkPreferencesProvider.get();
            // sdkLocalStore, sdkSettings, sdkApiClient and sdkUploader are the four, passed in
            // that order after the Application itself.
            application.sdkLocalStore = this.sdkLocalStoreProvider.get();
            application.sdkApiClient = this.sdkApiClientProvider.get();
            application.sdkSettings = this.sdkSettingsProvider.get();
            application.sdkUploader = this.sdkUploaderProvider.get();
            application.sdkFeatures = this.sdkFeaturesProvider.get();
        }
    }

    /**
     * Private, so instances come only from create. Each assert is checked only when assertions are
     * enabled; without them a null provider is stored and injectMembers later throws
     * NullPointerException on its get call.
     */
    private VelsavioApplicationInjector(Provider<DispatchingAndroidInjector<Activity>> activityInjectorProvider, Provider<DispatchingAndroidInjector<BroadcastReceiver>> broadcastReceiverInjectorProvider, Provider<DispatchingAndroidInjector<ContentProvider>> contentProviderInjectorProvider, Provider<DispatchingAndroidInjector<Service>> serviceInjectorProvider, Provider<SharedPrefsStore> sdkPreferencesProvider, Provider<MetadataRepository> sdkLocalStoreProvider, Provider<Preferences> sdkApiClientProvider, Provider<UserSessionStore> sdkSettingsProvider, Provider<AuthService> sdkUploaderProvider, Provider<FeedRepository> sdkFeaturesProvider) {
        assert activityInjectorProvider != null;
        this.activityInjectorProvider = activityInjectorProvider;
        assert broadcastReceiverInjectorProvider != null;
        this.broadcastReceiverInjectorProvider = broadcastReceiverInjectorProvider;
        assert contentProviderInjectorProvider != null;
        this.contentProviderInjectorProvider = contentProviderInjectorProvider;
        assert serviceInjectorProvider != null;
        this.serviceInjectorProvider = serviceInjectorProvider;
        assert sdkPreferencesProvider != null;
        this.sdkPreferencesProvider = sdkPreferencesProvider;
        assert sdkLocalStoreProvider != null;
        this.sdkLocalStoreProvider = sdkLocalStoreProvider;
        assert sdkApiClientProvider != null;
        this.sdkApiClientProvider = sdkApiClientProvider;
        assert sdkSettingsProvider != null;
        this.sdkSettingsProvider = sdkSettingsProvider;
        assert sdkUploaderProvider != null;
        this.sdkUploaderProvider = sdkUploaderProvider;
        assert sdkFeaturesProvider != null;
        this.sdkFeaturesProvider = sdkFeaturesProvider;
    }

    /**
     * The ten parameters have distinct Provider types, so passing two of them in swapped positions
     * fails to compile instead of filling the wrong field. Each call returns a new injector.
     */
    public static MembersInjector<VelsavioApplication> create(Provider<DispatchingAndroidInjector<Activity>> activityInjectorProvider, Provider<DispatchingAndroidInjector<BroadcastReceiver>> broadcastReceiverInjectorProvider, Provider<DispatchingAndroidInjector<ContentProvider>> contentProviderInjectorProvider, Provider<DispatchingAndroidInjector<Service>> serviceInjectorProvider, Provider<SharedPrefsStore> sdkPreferencesProvider, Provider<MetadataRepository> sdkLocalStoreProvider, Provider<Preferences> sdkApiClientProvider, Provider<UserSessionStore> sdkSettingsProvider, Provider<AuthService> sdkUploaderProvider, Provider<FeedRepository> sdkFeaturesProvider) {
        return new VelsavioApplicationInjector(activityInjectorProvider, broadcastReceiverInjectorProvider, contentProviderInjectorProvider, serviceInjectorProvider, sdkPreferencesProvider, sdkLocalStoreProvider, sdkApiClientProvider, sdkSettingsProvider, sdkUploaderProvider, sdkFeaturesProvider);
    }
}
