/*
 * Fills the injected fields of a ShotDetailsActivity from five providers. The fragment injector,
 * logger, reporter and presenter are set through ActivityMembersInjector, and the activity's own
 * navigator field is set directly from its provider. Instances come only from the static create
 * method, because the constructor is private.
 */
package io.velsavio.capture.sdk.feature.shotdetail;

import android.support.v4.app.Fragment;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import io.velsavio.capture.sdk.base2.ActivityMembersInjector;
import io.velsavio.capture.sdk.log.Logger;
import io.velsavio.capture.sdk.navigation.preview.IntentFactory;
import io.velsavio.capture.sdk.scheduler.SchedulerProvider;
import javax.inject.Provider;

public final class ShotDetailsActivity_MembersInjector implements MembersInjector<ShotDetailsActivity> {
  private final Provider<DispatchingAndroidInjector<Fragment>> fragmentInjectorProvider;

  /**
   * Supplies the Logger that injectLogger sets.
   */
  private final Provider<Logger> sessionProvider;

  /**
   * Supplies the SchedulerProvider handed to injectReporter.
   */
  private final Provider<SchedulerProvider> repositoryProvider;

  private final Provider<ShotDetailsContract.Presenter> presenterProvider;

  private final Provider<IntentFactory> navigatorProvider;

  private ShotDetailsActivity_MembersInjector(
      Provider<DispatchingAndroidInjector<Fragment>> fragmentInjectorProvider,
      Provider<Logger> sessionProvider,
      Provider<SchedulerProvider> repositoryProvider,
      Provider<ShotDetailsContract.Presenter> presenterProvider,
      Provider<IntentFactory> navigatorProvider) {
    // These asserts check anything only when Java assertions are enabled; otherwise a null
    // provider is stored as given.
    assert fragmentInjectorProvider != null;
    this.fragmentInjectorProvider = fragmentInjectorProvider;
    assert sessionProvider != null;
    this.sessionProvider = sessionProvider;
    assert repositoryProvider != null;
    this.repositoryProvider = repositoryProvider;
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
    assert navigatorProvider != null;
    this.navigatorProvider = navigatorProvider;
  }

  @Override
  public void injectMembers(ShotDetailsActivity instance) {
    // Fails before any provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    ActivityMembersInjector.injectAndroidInjector(instance, fragmentInjectorProvider);
    ActivityMembersInjector.injectLogger(instance, sessionProvider);
    ActivityMembersInjector.injectReporter(instance, repositoryProvider);
    ActivityMembersInjector.injectPresenter(instance, presenterProvider);
    // Calls get on the provider at injection time, so the activity receives whatever instance the
    // provider returns then.
    instance.navigator = navigatorProvider.get();
  }

  public static MembersInjector<ShotDetailsActivity> create(
      Provider<DispatchingAndroidInjector<Fragment>> fragmentInjectorProvider,
      Provider<Logger> sessionProvider,
      Provider<SchedulerProvider> repositoryProvider,
      Provider<ShotDetailsContract.Presenter> presenterProvider,
      Provider<IntentFactory> navigatorProvider) {
    return new ShotDetailsActivity_MembersInjector(
        fragmentInjectorProvider, sessionProvider, repositoryProvider, presenterProvider, navigatorProvider);
  }
}
