/*
 * Used by MessageRepositoryImplFactory.get right after construction, it hands the new instance and
 * the Logger provider to LoggableMembersInjector.
 */
package io.velsavio.capture.sdk.messaging;

import dagger.MembersInjector;
import io.velsavio.capture.sdk.base2.LoggableMembersInjector;
import io.velsavio.capture.sdk.log.Logger;
import javax.inject.Provider;

/**
 * Injects the Logger into a MessageRepositoryImpl through LoggableMembersInjector.
 */
public final class MessageRepositoryImplMembersInjector implements MembersInjector<MessageRepositoryImpl> {
  private final Provider<Logger> loggerProvider;

  @Override
  public final void injectMembers(MessageRepositoryImpl instance) {
    // A null instance fails here, before the provider is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    LoggableMembersInjector.injectLogger(instance, loggerProvider);
  }

  private MessageRepositoryImplMembersInjector(Provider<Logger> loggerProvider) {
    // This check runs only with JVM assertions on; otherwise a null provider gets through
    // construction.
    assert loggerProvider != null;
    this.loggerProvider = loggerProvider;
  }

  public static MembersInjector<MessageRepositoryImpl> create(Provider<Logger> loggerProvider) {
    return new MessageRepositoryImplMembersInjector(loggerProvider);
  }
}
