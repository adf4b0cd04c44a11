/*
 * Dagger members injector for ShotDetailsFragment. injectMembers sets the logger, reporter and
 * presenter through FragmentMembersInjector and the scroll visibility listener through
 * FeedFragmentMembersInjector, each from its own provider. Instances come from create(), and the
 * private constructor keeps the four providers for reuse across injections.
 */
package io.velsavio.capture.sdk.feature.shotdetail;

import dagger.MembersInjector;

import io.velsavio.capture.sdk.base2.FragmentMembersInjector;
import io.velsavio.capture.sdk.feature.feed3.FeedFragmentMembersInjector;
import io.velsavio.capture.sdk.log.Logger;
import io.velsavio.capture.sdk.scheduler.SchedulerProvider;
import io.velsavio.capture.sdk.scroll.ScrollVisibilityListener;

import javax.inject.Provider;

public final class ShotDetailViewInjector implements MembersInjector<ShotDetailsFragment> {
  private final Provider<Logger> eventBusProvider;

  private final Provider<SchedulerProvider> settingsProvider;

  private final Provider<ShotDetailsFragmentContract.Presenter> presenterProvider;

  private final Provider<ScrollVisibilityListener> listenerProvider;

  @Override
  public final void injectMembers(ShotDetailsFragment membersInjectee) {
    // Rejects a null fragment before any provider is handed to a helper.
    if (membersInjectee == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The base fragment members are injected first and the feed-specific scroll listener last;
    // each helper receives the provider itself, not a value taken from it.
    FragmentMembersInjector.injectLogger(membersInjectee, eventBusProvider);
    FragmentMembersInjector.injectReporter(membersInjectee, settingsProvider);
    FragmentMembersInjector.injectPresenter(membersInjectee, presenterProvider);
    FeedFragmentMembersInjector.injectScrollVisibilityListener(membersInjectee, listenerProvider);
  }

  private ShotDetailViewInjector(
      Provider<Logger> eventBusProvider,
      Provider<SchedulerProvider> settingsProvider,
      Provider<ShotDetailsFragmentContract.Presenter> presenterProvider,
      Provider<ScrollVisibilityListener> listenerProvider) {
    // Assert-based null checks that run only when assertions are enabled; with them off, a null
    // provider is stored as is.
    assert eventBusProvider != null;
    this.eventBusProvider = eventBusProvider;
    assert settingsProvider != null;
    this.settingsProvider = settingsProvider;
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
    assert listenerProvider != null;
    this.listenerProvider = listenerProvider;
  }

  public static MembersInjector<ShotDetailsFragment> create(
      Provider<Logger> eventBusProvider,
      Provider<SchedulerProvider> settingsProvider,
      Provider<ShotDetailsFragmentContract.Presenter> presenterProvider,
      Provider<ScrollVisibilityListener> listenerProvider) {
    return new ShotDetailViewInjector(
        eventBusProvider, settingsProvider, presenterProvider, listenerProvider);
  }
}
