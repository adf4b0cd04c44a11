/*
 * Dagger members injector for ShotDetailsFragmentPresenter: after construction, injectMembers
 * fills in the presenter's logger and reporter from its two providers through
 * PresenterMembersInjector.
 */
package io.velsavio.capture.sdk.feature.shotdetail;

import dagger.MembersInjector;

import io.velsavio.capture.sdk.base2.PresenterMembersInjector;
import io.velsavio.capture.sdk.log.Logger;
import io.velsavio.capture.sdk.scheduler.SchedulerProvider;

import javax.inject.Provider;

public final class ShotDetailInjector implements MembersInjector<ShotDetailsFragmentPresenter> {
  private final Provider<Logger> eventBusProvider;

  private final Provider<SchedulerProvider> settingsProvider;

  @Override
  public final void injectMembers(ShotDetailsFragmentPresenter membersInjectee) {
    // A null target fails fast with NullPointerException before any provider is handed on.
    if (membersInjectee == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    PresenterMembersInjector.injectLogger(membersInjectee, eventBusProvider);
    PresenterMembersInjector.injectReporter(membersInjectee, settingsProvider);
  }

  private ShotDetailInjector(
      Provider<Logger> eventBusProvider, Provider<SchedulerProvider> settingsProvider) {
    // Assert-based checks, so they run only when assertions are enabled.
    assert eventBusProvider != null;
    this.eventBusProvider = eventBusProvider;
    assert settingsProvider != null;
    this.settingsProvider = settingsProvider;
  }

  public static MembersInjector<ShotDetailsFragmentPresenter> create(
      Provider<Logger> eventBusProvider, Provider<SchedulerProvider> settingsProvider) {
    return new ShotDetailInjector(eventBusProvider, settingsProvider);
  }
}
