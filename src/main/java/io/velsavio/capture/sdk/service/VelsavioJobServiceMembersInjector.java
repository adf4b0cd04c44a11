/*
 * Dagger members injector for VelsavioJobService. create wraps the three providers once. Each
 * injectMembers call casts the target, hands logger and reporter to the shared
 * JobServiceMembersInjector helpers and pulls a value from the repository provider.
 */
package io.velsavio.capture.sdk.service;

import io.velsavio.capture.sdk.base2.JobServiceMembersInjector;
import io.velsavio.capture.sdk.messaging.MessageRepository;
import io.velsavio.capture.sdk.log.Logger;
import io.velsavio.capture.sdk.scheduler.SchedulerProvider;

/**
 * Fills VelsavioJobService's logger, reporter and repository from the three providers.
 */
public final class VelsavioJobServiceMembersInjector implements dagger.MembersInjector {
  @SuppressWarnings("NullableProblems")
  private final javax.inject.Provider<Logger> loggerProvider;

  @SuppressWarnings("NullableProblems")
  private final javax.inject.Provider<SchedulerProvider> configProvider;

  @SuppressWarnings("NullableProblems")
  private final javax.inject.Provider<MessageRepository> repositoryProvider;

  @Override
  public final void injectMembers(Object instance) {
    VelsavioJobService velsavioJobService = (VelsavioJobService) instance;
    // A null instance throws NullPointerException. A non-VelsavioJobService instance fails at the
    // cast above.
    if (velsavioJobService == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    JobServiceMembersInjector.injectLogger(velsavioJobService, loggerProvider);
    // The reporter comes from configProvider, the SchedulerProvider provider, through the shared
    // helper.
    JobServiceMembersInjector.injectReporter(velsavioJobService, configProvider);
    // onStartJob reads repository to build the read-state MessagingConfig, so injection has to
    // happen before the first job for it to be set.
    velsavioJobService.repository = repositoryProvider.get();
  }

  private VelsavioJobServiceMembersInjector(
      javax.inject.Provider<Logger> loggerProvider,
      javax.inject.Provider<SchedulerProvider> configProvider,
      javax.inject.Provider<MessageRepository> repositoryProvider) {
    // These asserts fire only with assertions enabled; otherwise a null provider shows up later in
    // injectMembers.
    assert loggerProvider != null;
    this.loggerProvider = loggerProvider;
    assert configProvider != null;
    this.configProvider = configProvider;
    assert repositoryProvider != null;
    this.repositoryProvider = repositoryProvider;
  }

  /**
   * The only way to build one, since the constructor is private.
   */
  public static dagger.MembersInjector<VelsavioJobService> create(
      javax.inject.Provider<Logger> loggerProvider,
      javax.inject.Provider<SchedulerProvider> configProvider,
      javax.inject.Provider<MessageRepository> repositoryProvider) {
    return new VelsavioJobServiceMembersInjector(loggerProvider, configProvider, repositoryProvider);
  }
}
