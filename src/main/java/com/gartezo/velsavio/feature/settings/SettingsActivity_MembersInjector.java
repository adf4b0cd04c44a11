/*
 * Injects a SettingsActivity from six Dagger providers. Four of them go through the shared
 * ActivityMembersInjector helpers: the fragment injector, the logger, the scheduler provider via
 * injectReporter, and the presenter. The last two are set straight onto the activity's
 * package-private fields. create captures the providers, and each injectMembers call resolves them
 * again.
 */
package com.gartezo.velsavio.feature.settings;

import android.support.v4.app.Fragment;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;

import io.velsavio.capture.sdk.view.DialogHelper;
import io.velsavio.capture.sdk.base2.ActivityMembersInjector;
import io.velsavio.capture.sdk.feature.uploader.UploadServiceController;
import io.velsavio.capture.sdk.log.Logger;
import io.velsavio.capture.sdk.scheduler.SchedulerProvider;

import javax.inject.Provider;

public final class SettingsActivity_MembersInjector implements MembersInjector<SettingsActivity> {
  /**
   * Provider of the dispatching injector for support fragments, handed to
   * ActivityMembersInjector.injectAndroidInjector.
   */
  private final Provider<DispatchingAndroidInjector<Fragment>> fragmentInjector;

  private final Provider<Logger> sessionProvider;

  private final Provider<SchedulerProvider> preferencesProvider;

  private final Provider<SettingsContract2.Presenter> presenterProvider;

  private final Provider<DialogHelper> dialogHelperProvider;

  private final Provider<UploadServiceController> uploadManagerProvider;

  @Override
  public void injectMembers(SettingsActivity instance) {
    // A null activity throws a NullPointerException with this message before any provider is
    // touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Base-class members are injected first, then the activity's own fields.
    ActivityMembersInjector.injectAndroidInjector(instance, fragmentInjector);
    ActivityMembersInjector.injectLogger(instance, sessionProvider);
    ActivityMembersInjector.injectReporter(instance, preferencesProvider);
    ActivityMembersInjector.injectPresenter(instance, presenterProvider);
    // These two lines assign the fields directly because they are package-private; renaming them
    // or making them private breaks this injector.
    instance.dialogHelper = dialogHelperProvider.get();
    instance.uploadServiceController = uploadManagerProvider.get();
  }

  private SettingsActivity_MembersInjector(
      Provider<DispatchingAndroidInjector<Fragment>> fragmentInjector,
      Provider<Logger> sessionProvider,
      Provider<SchedulerProvider> preferencesProvider,
      Provider<SettingsContract2.Presenter> presenterProvider,
      Provider<DialogHelper> dialogHelperProvider,
      Provider<UploadServiceController> uploadManagerProvider) {
    // The asserts guard only when assertions are enabled; otherwise a null provider surfaces as a
    // NullPointerException inside injectMembers.
    assert fragmentInjector != null;
    this.fragmentInjector = fragmentInjector;
    assert sessionProvider != null;
    this.sessionProvider = sessionProvider;
    assert preferencesProvider != null;
    this.preferencesProvider = preferencesProvider;
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
    assert dialogHelperProvider != null;
    this.dialogHelperProvider = dialogHelperProvider;
    assert uploadManagerProvider != null;
    this.uploadManagerProvider = uploadManagerProvider;
  }

  /**
   * This is the only way to build the injector, and its argument order matches the constructor's.
   */
  public static MembersInjector<SettingsActivity> create(
      Provider<DispatchingAndroidInjector<Fragment>> fragmentInjector,
      Provider<Logger> sessionProvider,
      Provider<SchedulerProvider> preferencesProvider,
      Provider<SettingsContract2.Presenter> presenterProvider,
      Provider<DialogHelper> dialogHelperProvider,
      Provider<UploadServiceController> uploadManagerProvider) {
    return new SettingsActivity_MembersInjector(
        fragmentInjector, sessionProvider, preferencesProvider, presenterProvider, dialogHelperProvider, uploadManagerProvider);
  }
}
