/*
 * Fills a FeedFragment's injected members from four Dagger providers: logger, reporter, presenter
 * and scroll visibility listener. Each provider is passed to a static helper that sets its value
 * on the fragment. Instances come only from create, because the constructor is private.
 */
package io.velsavio.capture.sdk.feature.feed;

import dagger.MembersInjector;
import io.velsavio.capture.sdk.base2.FragmentMembersInjector;
import io.velsavio.capture.sdk.feature.feed3.FeedFragmentMembersInjector;
import io.velsavio.capture.sdk.log.Logger;
import io.velsavio.capture.sdk.scroll.ScrollVisibilityListener;
import io.velsavio.capture.sdk.scheduler.SchedulerProvider;
import javax.inject.Provider;

public final class FeedFragment_MembersInjector implements MembersInjector<FeedFragment> {
  /**
   * Supplies the Logger handed to injectLogger.
   */
  private final Provider<Logger> trackerProvider;

  /**
   * Supplies the SchedulerProvider handed to injectReporter.
   */
  private final Provider<SchedulerProvider> sessionProvider;

  private final Provider<FeedContract.Presenter> presenterProvider;

  /**
   * Supplies the ScrollVisibilityListener, not the fragment's adapter.
   */
  private final Provider<ScrollVisibilityListener> adapterProvider;

  @Override
  public final void injectMembers(FeedFragment instance) {
    // A null fragment fails at once with NullPointerException, before any provider is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    FragmentMembersInjector.injectLogger(instance, trackerProvider);
    FragmentMembersInjector.injectReporter(instance, sessionProvider);
    FragmentMembersInjector.injectPresenter(instance, presenterProvider);
    // injectScrollVisibilityListener receives a ScrollVisibilityListener provider; the fragment's
    // own FeedAdapter field is private and set only in createAdapter.
    FeedFragmentMembersInjector.injectScrollVisibilityListener(instance, adapterProvider);
  }

  private FeedFragment_MembersInjector(
      Provider<Logger> trackerProvider,
      Provider<SchedulerProvider> sessionProvider,
      Provider<FeedContract.Presenter> presenterProvider,
      Provider<ScrollVisibilityListener> adapterProvider) {
    // These asserts run only when the JVM has assertions enabled. Otherwise a null provider is
    // stored and fails later when used.
    assert trackerProvider != null;
    this.trackerProvider = trackerProvider;
    assert sessionProvider != null;
    this.sessionProvider = sessionProvider;
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
    assert adapterProvider != null;
    this.adapterProvider = adapterProvider;
  }

  public static MembersInjector<FeedFragment> create(
      Provider<Logger> trackerProvider,
      Provider<SchedulerProvider> sessionProvider,
      Provider<FeedContract.Presenter> presenterProvider,
      Provider<ScrollVisibilityListener> adapterProvider) {
    return new FeedFragment_MembersInjector(
        trackerProvider, sessionProvider, presenterProvider, adapterProvider);
  }
}
