/*
 * Sets a FeedPresenter's logger and reporter from two Dagger providers through
 * PresenterMembersInjector. It runs on a presenter that has already been constructed.
 */
package io.velsavio.capture.sdk.feature.feed;

import dagger.MembersInjector;
import io.velsavio.capture.sdk.base2.PresenterMembersInjector;
import io.velsavio.capture.sdk.log.Logger;
import io.velsavio.capture.sdk.scheduler.SchedulerProvider;
import javax.inject.Provider;

public final class FeedPresenter_MembersInjector implements MembersInjector<FeedPresenter> {
  private final Provider<Logger> trackerProvider;

  private final Provider<SchedulerProvider> sessionProvider;

  @Override
  public final void injectMembers(FeedPresenter instance) {
    // A null presenter is rejected with NullPointerException before either provider is read.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    PresenterMembersInjector.injectLogger(instance, trackerProvider);
    PresenterMembersInjector.injectReporter(instance, sessionProvider);
  }

  private FeedPresenter_MembersInjector(
      Provider<Logger> trackerProvider, Provider<SchedulerProvider> sessionProvider) {
    // These null checks depend on assertions being enabled.
    assert trackerProvider != null;
    this.trackerProvider = trackerProvider;
    assert sessionProvider != null;
    this.sessionProvider = sessionProvider;
  }

  public static MembersInjector<FeedPresenter> create(
      Provider<Logger> trackerProvider, Provider<SchedulerProvider> sessionProvider) {
    return new FeedPresenter_MembersInjector(trackerProvider, sessionProvider);
  }
}
