package com.gartezo.velsavio;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;


import dagger.MembersInjector;
import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.DispatchingAndroidInjector_Factory;
import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.MapProviderFactory;
import dagger.internal.Preconditions;

import io.velsavio.capture.sdk.account.AuthAccountManagerFactory;
import io.velsavio.capture.sdk.account.AuthAccountManagerMembersInjector;
import io.velsavio.capture.sdk.account.AuthService;
import io.velsavio.capture.sdk.account.TokenHolder;
import io.velsavio.capture.sdk.config.AppConfigFactory;
import io.velsavio.capture.sdk.config.AppConfigMembersInjector;
import io.velsavio.capture.sdk.config.MetadataRepository;
import io.velsavio.capture.sdk.data.api.VelsavioApiClient;
import io.velsavio.capture.sdk.data.local.LocalDataStore;
import io.velsavio.capture.sdk.feed.FeedRepository;
import io.velsavio.capture.sdk.feed.FeedRepositoryImplFactory;
import io.velsavio.capture.sdk.feed.FeedRepositoryImplMembersInjector;
import io.velsavio.capture.sdk.log.Logger;
import io.velsavio.capture.sdk.preferences.Preferences;
import io.velsavio.capture.sdk.preferences.PreferencesImplFactory;
import io.velsavio.capture.sdk.preferences.PreferencesImplMembersInjector;
import io.velsavio.capture.sdk.prefs.PreferenceStore;
import io.velsavio.capture.sdk.prefs.SharedPrefsStore;
import io.velsavio.capture.sdk.scheduler.SchedulerProvider;
import io.velsavio.capture.sdk.session.UserSessionManagerFactory;
import io.velsavio.capture.sdk.session.UserSessionManagerMembersInjector;
import io.velsavio.capture.sdk.session.UserSessionStore;

import java.util.Map;

import javax.inject.Provider;

/**
 * The app's Dagger component, written by hand in the shape Dagger generates. The app-wide objects
 * are created once; every activity, fragment and service is injected by its own subcomponent,
 * which the dispatching injectors find by the instance's class.
 */
public final class DaggerAppComponent implements VelsavioComponent {
    private Provider<Application> applicationProvider;
    private Provider<Logger> loggerProvider;
    private Provider<SchedulerProvider> schedulerProvider;
    private Provider<Context> contextProvider;
    private Provider<SharedPreferences> sharedPreferencesProvider;
    private Provider<PreferenceStore> preferenceStoreProvider;
    private Provider<SharedPrefsStore> sharedPrefsStoreProvider;
    private Provider<LocalDataStore> localDataStoreProvider;
    private Provider<VelsavioApiClient> apiClientProvider;
    private Provider<MetadataRepository> metadataRepositoryProvider;
    private Provider<Preferences> preferencesProvider;
    private Provider<UserSessionStore> userSessionStoreProvider;
    private Provider<AuthService> authServiceProvider;
    private Provider<FeedRepository> feedRepositoryProvider;
    private Provider<TokenHolder> tokenHolderProvider;

    private Provider<Map<Class<? extends Activity>, Provider<AndroidInjector.Factory<? extends Activity>>>> activityInjectorFactoriesProvider;
    private Provider<Map<Class<? extends Fragment>, Provider<AndroidInjector.Factory<? extends Fragment>>>> fragmentInjectorFactoriesProvider;
    private Provider<Map<Class<? extends Service>, Provider<AndroidInjector.Factory<? extends Service>>>> serviceInjectorFactoriesProvider;
    private Provider<DispatchingAndroidInjector<Activity>> activityInjectorProvider;
    private Provider<DispatchingAndroidInjector<Fragment>> fragmentInjectorProvider;
    private Provider<DispatchingAndroidInjector<Service>> serviceInjectorProvider;
    private Provider<DispatchingAndroidInjector<BroadcastReceiver>> broadcastReceiverInjectorProvider;
    private Provider<DispatchingAndroidInjector<ContentProvider>> contentProviderInjectorProvider;

    private MembersInjector<VelsavioApplication> velsavioApplicationMembersInjector;

    private DaggerAppComponent(Builder builder) {
        assert builder != null;
        initialize(builder);
    }

    public static VelsavioComponent.Builder builder() {
        return new Builder();
    }

    @SuppressWarnings("unchecked")
    private void initialize(final Builder builder) {
        this.applicationProvider = InstanceFactory.create(builder.application);
        this.loggerProvider = InstanceFactory.create(builder.logger);
        this.schedulerProvider = InstanceFactory.create(builder.schedulerProvider);
        this.contextProvider = DoubleCheck.provider(AppContextFactory.create(applicationProvider));
        this.sharedPreferencesProvider = DoubleCheck.provider(SharedPreferencesFactory.create(contextProvider));
        this.preferenceStoreProvider = DoubleCheck.provider(SdkPreferencesFactory.create(sharedPreferencesProvider));
        this.sharedPrefsStoreProvider = (Provider) preferenceStoreProvider;
        this.localDataStoreProvider = DoubleCheck.provider(LocalDatabaseFactory.create(contextProvider, schedulerProvider));
        this.apiClientProvider = DoubleCheck.provider(ApiClientFactory.create());
        this.metadataRepositoryProvider = (Provider) DoubleCheck.provider(AppConfigFactory.create(
                AppConfigMembersInjector.create(loggerProvider), contextProvider));
        this.preferencesProvider = (Provider) DoubleCheck.provider(PreferencesImplFactory.create(
                PreferencesImplMembersInjector.create(loggerProvider), preferenceStoreProvider));
        this.userSessionStoreProvider = (Provider) DoubleCheck.provider(UserSessionManagerFactory.create(
                UserSessionManagerMembersInjector.create(loggerProvider), preferenceStoreProvider, localDataStoreProvider));
        this.authServiceProvider = (Provider) DoubleCheck.provider(AuthAccountManagerFactory.create(
                AuthAccountManagerMembersInjector.create(loggerProvider), contextProvider, metadataRepositoryProvider,
                userSessionStoreProvider, apiClientProvider));
        this.feedRepositoryProvider = (Provider) DoubleCheck.provider(FeedRepositoryImplFactory.create(
                FeedRepositoryImplMembersInjector.create(loggerProvider), apiClientProvider, localDataStoreProvider));
        this.tokenHolderProvider = CaptureSdkFactory.create();

        this.activityInjectorFactoriesProvider =
                MapProviderFactory.<Class<? extends Activity>, AndroidInjector.Factory<? extends Activity>>builder(0)
                        .build();
        this.fragmentInjectorFactoriesProvider =
                MapProviderFactory.<Class<? extends Fragment>, AndroidInjector.Factory<? extends Fragment>>builder(0)
                        .build();
        this.serviceInjectorFactoriesProvider =
                MapProviderFactory.<Class<? extends Service>, AndroidInjector.Factory<? extends Service>>builder(0)
                        .build();
        this.activityInjectorProvider = DispatchingAndroidInjector_Factory.create(activityInjectorFactoriesProvider);
        this.fragmentInjectorProvider = DispatchingAndroidInjector_Factory.create(fragmentInjectorFactoriesProvider);
        this.serviceInjectorProvider = DispatchingAndroidInjector_Factory.create(serviceInjectorFactoriesProvider);
        this.broadcastReceiverInjectorProvider = DispatchingAndroidInjector_Factory.create(
                MapProviderFactory.<Class<? extends BroadcastReceiver>, AndroidInjector.Factory<? extends BroadcastReceiver>>empty());
        this.contentProviderInjectorProvider = DispatchingAndroidInjector_Factory.create(
                MapProviderFactory.<Class<? extends ContentProvider>, AndroidInjector.Factory<? extends ContentProvider>>empty());

        this.velsavioApplicationMembersInjector = VelsavioApplicationInjector.create(activityInjectorProvider,
                broadcastReceiverInjectorProvider, contentProviderInjectorProvider, serviceInjectorProvider,
                sharedPrefsStoreProvider, metadataRepositoryProvider, preferencesProvider, userSessionStoreProvider,
                authServiceProvider, feedRepositoryProvider);
    }

    @Override
    public void inject(VelsavioApplication app) {
        velsavioApplicationMembersInjector.injectMembers(app);
    }

    private static final class Builder implements VelsavioComponent.Builder {
        private Application application;
        private Logger logger;
        private SchedulerProvider schedulerProvider;

        @Override
        public VelsavioComponent.Builder application(Application application) {
            this.application = Preconditions.checkNotNull(application);
            return this;
        }

        @Override
        public VelsavioComponent.Builder networkModule(Logger logger) {
            this.logger = Preconditions.checkNotNull(logger);
            return this;
        }

        @Override
        public VelsavioComponent.Builder storageModule(SchedulerProvider schedulerProvider) {
            this.schedulerProvider = Preconditions.checkNotNull(schedulerProvider);
            return this;
        }

        @Override
        public VelsavioComponent build() {
            if (application == null) {
                throw new IllegalStateException(Application.class.getCanonicalName() + " must be set");
            }
            if (logger == null) {
                throw new IllegalStateException(Logger.class.getCanonicalName() + " must be set");
            }
            if (schedulerProvider == null) {
                throw new IllegalStateException(SchedulerProvider.class.getCanonicalName() + " must be set");
            }
            return new DaggerAppComponent(this);
        }
    }
}
