/*
 * Fills a MainActivity's dependencies from nine providers that it holds from construction onward.
 * injectMembers first passes four of them to the shared base-activity helper methods, which set
 * the base members. It then sets five MainActivity fields directly from a get() call on each
 * remaining provider. Instances come only from create, and injection may run any number of times
 * on different activities.
 */
package com.gartezo.velsavio.feature.main;

import android.support.v4.app.Fragment;

import io.velsavio.capture.sdk.profile.UserProfileRepository;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;

import io.velsavio.capture.sdk.log.Logger;
import io.velsavio.capture.sdk.navigation.download.Downloader;
import io.velsavio.capture.sdk.navigation.preview.IntentFactory;
import io.velsavio.capture.sdk.scheduler.SchedulerProvider;
import io.velsavio.capture.sdk.feature.share.ShareHelper;
import io.velsavio.capture.sdk.feature.uploader.UploadServiceController;

import javax.inject.Provider;

/**
 * Injects the base activity members and the fields of the main activity.
 */
public final class MainActivityMembersInjector implements MembersInjector<MainActivity> {
  private final Provider<DispatchingAndroidInjector<Fragment>> fragmentInjectorProvider;

  private final Provider<Logger> viewProvider;

  private final Provider<SchedulerProvider> sessionProvider;

  private final Provider<MainContract.Presenter> presenterProvider;

  private final Provider<Downloader> uploadManagerProvider;

  private final Provider<UploadServiceController> uploaderProvider;

  private final Provider<ShareHelper> shareHelperProvider;

  private final Provider<UserProfileRepository> profileRepositoryProvider;

  private final Provider<IntentFactory> messagingProvider;

  @Override
  public void injectMembers(MainActivity instance) {
    // A null activity fails at once with NullPointerException, before any provider is touched, so
    // no activity is ever left partly injected.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Base members are set first. These helpers receive the providers themselves rather than their
    // values, so when they call get() is up to them.
    io.velsavio.capture.sdk.base2.ActivityMembersInjector.injectAndroidInjector(instance, fragmentInjectorProvider);
    io.velsavio.capture.sdk.base2.ActivityMembersInjector.injectLogger(instance, viewProvider);
    io.velsavio.capture.sdk.base2.ActivityMembersInjector.injectReporter(instance, sessionProvider);
    io.velsavio.capture.sdk.base2.ActivityMembersInjector.injectPresenter(instance, presenterProvider);
    // Each of these fields takes the result of a new get() call on its provider for this
    // injection. Whether that result is a new object or a shared one depends on the provider.
    instance.uploadManager = uploadManagerProvider.get();
    instance.uploader = uploaderProvider.get();
    instance.shareHelper = shareHelperProvider.get();
    instance.profileRepository = profileRepositoryProvider.get();
    instance.messaging = messagingProvider.get();
  }

  /**
   * Parameters are stored in this order: fragment injector, Logger, SchedulerProvider, presenter,
   * then the five field providers in the order injectMembers uses. The null asserts run only when
   * JVM assertions are enabled.
   */
  private MainActivityMembersInjector(Provider<DispatchingAndroidInjector<Fragment>> provider, Provider<Logger> provider1, Provider<SchedulerProvider> provider2, Provider<MainContract.Presenter> provider3, Provider<Downloader> provider4, Provider<UploadServiceController> provider5, Provider<ShareHelper> provider6, Provider<UserProfileRepository> provider7, Provider<IntentFactory> provider8) {
    assert provider != null;
    this.fragmentInjectorProvider = provider;
    assert provider1 != null;
    this.viewProvider = provider1;
    assert provider2 != null;
    this.sessionProvider = provider2;
    assert provider3 != null;
    this.presenterProvider = provider3;
    assert provider4 != null;
    this.uploadManagerProvider = provider4;
    assert provider5 != null;
    this.uploaderProvider = provider5;
    assert provider6 != null;
    this.shareHelperProvider = provider6;
    assert provider7 != null;
    this.profileRepositoryProvider = provider7;
    assert provider8 != null;
    this.messagingProvider = provider8;
  }

  /**
   * This is the only way to build this injector, since the constructor is private. The argument
   * order must match the constructor's.
   */
  public static MembersInjector<MainActivity> create(Provider<DispatchingAndroidInjector<Fragment>> provider, Provider<Logger> provider1, Provider<SchedulerProvider> provider2, Provider<MainContract.Presenter> provider3, Provider<Downloader> provider4, Provider<UploadServiceController> provider5, Provider<ShareHelper> provider6, Provider<UserProfileRepository> provider7, Provider<IntentFactory> provider8) {
    return new MainActivityMembersInjector(provider, provider1, provider2, provider3, provider4, provider5, provider6, provider7, provider8);
  }
}
