/*
 * Fills the logger and reporter fields of a ShotDetailsPresenter through PresenterMembersInjector,
 * taking their values from the two providers passed to create.
 */
package io.velsavio.capture.sdk.feature.shotdetail;

import dagger.MembersInjector;
import io.velsavio.capture.sdk.base2.PresenterMembersInjector;
import io.velsavio.capture.sdk.log.Logger;
import io.velsavio.capture.sdk.scheduler.SchedulerProvider;
import javax.inject.Provider;

public final class ShotDetailsPresenter_MembersInjector implements MembersInjector<ShotDetailsPresenter> {
  /**
   * Supplies the Logger passed to injectLogger.
   */
  private final Provider<Logger> sessionProvider;

  /**
   * Supplies the SchedulerProvider passed to injectReporter.
   */
  private final Provider<SchedulerProvider> repositoryProvider;

  private ShotDetailsPresenter_MembersInjector(
      Provider<Logger> sessionProvider,
      Provider<SchedulerProvider> repositoryProvider) {
    // These asserts check anything only when Java assertions are enabled.
    assert sessionProvider != null;
    this.sessionProvider = sessionProvider;
    assert repositoryProvider != null;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public void injectMembers(ShotDetailsPresenter instance) {
    // Fails before either provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    PresenterMembersInjector.injectLogger(instance, sessionProvider);
    PresenterMembersInjector.injectReporter(instance, repositoryProvider);
  }

  public static MembersInjector<ShotDetailsPresenter> create(
      Provider<Logger> sessionProvider,
      Provider<SchedulerProvider> repositoryProvider) {
    return new ShotDetailsPresenter_MembersInjector(sessionProvider, repositoryProvider);
  }
}
