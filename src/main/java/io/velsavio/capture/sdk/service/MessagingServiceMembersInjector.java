/*
 * Fills a MessagingService's logger, reporter and repository from three providers. create builds
 * the injector once. Each injectMembers call then casts the instance, rejects null, passes logger
 * and reporter to the shared ServiceMembersInjector helpers and takes a repository from its
 * provider.
 */
package io.velsavio.capture.sdk.service;

import io.velsavio.capture.sdk.base2.ServiceMembersInjector;
import io.velsavio.capture.sdk.messaging.MessageRepository;
import io.velsavio.capture.sdk.log.Logger;
import io.velsavio.capture.sdk.scheduler.SchedulerProvider;

public final class MessagingServiceMembersInjector implements dagger.MembersInjector {
  @SuppressWarnings("NullableProblems")
  private final javax.inject.Provider<Logger> loggerProvider;

  @SuppressWarnings("NullableProblems")
  private final javax.inject.Provider<SchedulerProvider> configProvider;

  @SuppressWarnings("NullableProblems")
  private final javax.inject.Provider<MessageRepository> repositoryProvider;

  @Override
  public final void injectMembers(Object instance) {
    MessagingService messagingService = (MessagingService) instance;
    if (messagingService == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    ServiceMembersInjector.injectLogger(messagingService, loggerProvider);
    // The reporter is filled from configProvider, the SchedulerProvider provider.
    ServiceMembersInjector.injectReporter(messagingService, configProvider);
    // get() runs on every injection, so whether instances share one repository depends on the
    // provider's binding.
    messagingService.repository = repositoryProvider.get();
  }

  private MessagingServiceMembersInjector(
      javax.inject.Provider<Logger> loggerProvider,
      javax.inject.Provider<SchedulerProvider> configProvider,
      javax.inject.Provider<MessageRepository> repositoryProvider) {
    // These asserts run only when assertions are enabled; otherwise a null provider gets through
    // and fails later in injectMembers.
    assert loggerProvider != null;
    this.loggerProvider = loggerProvider;
    assert configProvider != null;
    this.configProvider = configProvider;
    assert repositoryProvider != null;
    this.repositoryProvider = repositoryProvider;
  }

  public static dagger.MembersInjector<MessagingService> create(
      javax.inject.Provider<Logger> loggerProvider,
      javax.inject.Provider<SchedulerProvider> configProvider,
      javax.inject.Provider<MessageRepository> repositoryProvider) {
    return new MessagingServiceMembersInjector(loggerProvider, configProvider, repositoryProvider);
  }
}
