/*
 * Starts the app: onCreate builds the dependency component with a logger and a scheduler provider,
 * injects this Application, then sets up fonts, crash reporting, the capture SDK and the Facebook
 * SDK before watching activity lifecycles. The injected dispatching injectors are handed out
 * through activityInjector and serviceInjector, so activities and services can be injected only
 * after onCreate has run inject.
 */
package com.gartezo.velsavio;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentProvider;

import com.facebook.FacebookSdk;
import com.velsavio.hsbcnow.R;

import com.gartezo.velsavio.helper.utils.LifecycleCallbacks;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.HasActivityInjector;
import dagger.android.HasServiceInjector;

import io.velsavio.capture.sdk.Velsavio;
import io.velsavio.capture.sdk.account.AuthService;
import io.velsavio.capture.sdk.feed.FeedRepository;
import io.velsavio.capture.sdk.config.MetadataRepository;
import io.velsavio.capture.sdk.prefs.SharedPrefsStore;
import io.velsavio.capture.sdk.session.UserSessionStore;
import io.velsavio.capture.sdk.preferences.Preferences;
import io.velsavio.capture.sdk.log.AndroidLogger;
import io.velsavio.capture.sdk.scheduler.DefaultSchedulerProvider;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class VelsavioApplication extends Application implements HasActivityInjector, HasServiceInjector {
    private static final String TAG = VelsavioApplication.class.getSimpleName();

    /**
     * Package-private so VelsavioApplicationInjector can assign it directly; this field and the
     * other injected fields below stay null until component.inject runs in onCreate.
     */
    DispatchingAndroidInjector<BroadcastReceiver> broadcastReceiverInjector;
    DispatchingAndroidInjector<Service> serviceInjector;
    DispatchingAndroidInjector<ContentProvider> contentProviderInjector;
    DispatchingAndroidInjector<Activity> activityInjector;
    /**
     * These fields keep the injected types under their own names; sdkLocalStore, sdkSettings,
     * sdkApiClient and sdkUploader go, in that order, as arguments to Velsavio.initialize.
     */
    SharedPrefsStore sdkPreferences;
    MetadataRepository sdkLocalStore;
    Preferences sdkApiClient;
    UserSessionStore sdkSettings;
    AuthService sdkUploader;
    FeedRepository sdkFeatures;
    private static VelsavioApplication instance;
    private static VelsavioComponent component;
    /**
     * Public and assigned in onCreate, so it is null until onCreate has run; it holds the same
     * object that is registered for activity lifecycle callbacks.
     */
    public LifecycleCallbacks lifecycleCallbacks;
    /**
     * Holds what Velsavio.initialize returns; the later calls such as Velsavio.getAuthToken are
     * static and go to the class, not to this field.
     */
    private Velsavio sdk;

    /**
     * Returns the injector set by inject; before onCreate has injected, it returns null.
     */
    @Override public final AndroidInjector<Activity> activityInjector() {
        return activityInjector;
    }


    @Override public final AndroidInjector<Service> serviceInjector() {
        return serviceInjector;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The component must be built and injected first, because the SDK fields passed to
        // Velsavio.initialize below are only filled by inject.
        component = DaggerAppComponent.builder()
                .application(this)
                .networkModule(new AndroidLogger())
                .storageModule(DefaultSchedulerProvider.getInstance())
                .build();
        component.inject(this);
        instance = this;


        // Calligraphy
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath(getString(R.string.main_font_name)).setFontAttrId(R.attr.fontPath).build());

        // Crashlytics
        io.fabric.sdk.android.Fabric.with(this, new com.crashlytics.android.Crashlytics.Builder().core(new com.crashlytics.android.core.CrashlyticsCore.Builder().disabled(false).build()).build());

        // Velsavio Capture SDK
        sdk = Velsavio.initialize(this, sdkLocalStore, sdkSettings, sdkApiClient, sdkUploader);
        // FB
        FacebookSdk.sdkInitialize(getApplicationContext());
        // Crashlytics stuff
        com.crashlytics.android.Crashlytics.setString("User ID", Velsavio.getAuthToken());
        // These ids are read only after Velsavio.initialize has run above.
        com.crashlytics.android.Crashlytics.setString("Project ID", Velsavio.getProjectId());

        //Monitor activity transitions (non-fragment)
        lifecycleCallbacks = new LifecycleCallbacks();
        registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }


}
