/*
 * Dagger members injector for ConversationsFragment. It holds three providers, and injectMembers
 * hands each one to a FragmentMembersInjector helper that sets the fragment's logger, reporter and
 * presenter. The constructor is private, so instances are built only through create.
 */
package io.velsavio.capture.sdk.feature.messaging.conversations;

import dagger.MembersInjector;
import io.velsavio.capture.sdk.base2.FragmentMembersInjector;
import io.velsavio.capture.sdk.log.Logger;
import io.velsavio.capture.sdk.scheduler.SchedulerProvider;
import javax.inject.Provider;

public final class ConversationsFragmentMembersInjector
    implements MembersInjector<ConversationsFragment> {
  private final Provider<Logger> sessionProvider;
  /**
   * Its SchedulerProvider is set as the fragment's reporter through injectReporter.
   */
  private final Provider<SchedulerProvider> analyticsProvider;
  private final Provider<ConversationsContract.Presenter> presenterProvider;

  @Override public void injectMembers(ConversationsFragment instance) {
    // A null fragment fails at once with NullPointerException, before any provider is read.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    FragmentMembersInjector.injectLogger(instance, sessionProvider);
    FragmentMembersInjector.injectReporter(instance, analyticsProvider);
    FragmentMembersInjector.injectPresenter(instance, presenterProvider);
  }

  private ConversationsFragmentMembersInjector(Provider<Logger> sessionProvider,
      Provider<SchedulerProvider> analyticsProvider,
      Provider<ConversationsContract.Presenter> presenterProvider) {
    // These null checks run only when Java assertions are enabled.
    assert sessionProvider != null;
    this.sessionProvider = sessionProvider;
    assert analyticsProvider != null;
    this.analyticsProvider = analyticsProvider;
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<ConversationsFragment> create(Provider<Logger> sessionProvider,
      Provider<SchedulerProvider> analyticsProvider,
      Provider<ConversationsContract.Presenter> presenterProvider) {
    return new ConversationsFragmentMembersInjector(sessionProvider, analyticsProvider,
        presenterProvider);
  }
}
