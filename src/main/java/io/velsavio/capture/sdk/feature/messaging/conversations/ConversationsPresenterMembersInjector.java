/*
 * Dagger members injector for ConversationsPresenter that sets two members after construction: the
 * Logger through PresenterMembersInjector.injectLogger, and the SchedulerProvider, whose
 * schedulers the presenter's streams use, through injectReporter.
 */
package io.velsavio.capture.sdk.feature.messaging.conversations;

import dagger.MembersInjector;
import io.velsavio.capture.sdk.base2.PresenterMembersInjector;
import io.velsavio.capture.sdk.log.Logger;
import io.velsavio.capture.sdk.scheduler.SchedulerProvider;
import javax.inject.Provider;

public final class ConversationsPresenterMembersInjector
    implements MembersInjector<ConversationsPresenter> {
  private final Provider<Logger> eventBusProvider;
  private final Provider<SchedulerProvider> analyticsProvider;

  @Override public void injectMembers(ConversationsPresenter instance) {
    // A null presenter fails with NullPointerException before either provider is used.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    PresenterMembersInjector.injectLogger(instance, eventBusProvider);
    PresenterMembersInjector.injectReporter(instance, analyticsProvider);
  }

  private ConversationsPresenterMembersInjector(Provider<Logger> eventBusProvider,
      Provider<SchedulerProvider> analyticsProvider) {
    // These null checks run only when Java assertions are enabled.
    assert eventBusProvider != null;
    this.eventBusProvider = eventBusProvider;
    assert analyticsProvider != null;
    this.analyticsProvider = analyticsProvider;
  }

  public static MembersInjector<ConversationsPresenter> create(Provider<Logger> eventBusProvider,
      Provider<SchedulerProvider> analyticsProvider) {
    return new ConversationsPresenterMembersInjector(eventBusProvider, analyticsProvider);
  }
}
