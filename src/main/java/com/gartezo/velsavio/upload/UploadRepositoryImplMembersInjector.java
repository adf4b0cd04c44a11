/*
 * Holds one logger provider for its whole life and reuses it for every repository passed in.
 * Instances come only from create.
 */
package com.gartezo.velsavio.upload;

import dagger.MembersInjector;
import io.velsavio.capture.sdk.base2.LoggableMembersInjector;
import io.velsavio.capture.sdk.log.Logger;
import javax.inject.Provider;

/**
 * Injects the Logger into an UploadRepositoryImpl through LoggableMembersInjector.
 */
public final class UploadRepositoryImplMembersInjector implements MembersInjector<UploadRepositoryImpl> {
  private final Provider<Logger> loggerProvider;

  @Override
  public final void injectMembers(UploadRepositoryImpl instance) {
    // A null repository throws before the logger helper is called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    LoggableMembersInjector.injectLogger(instance, loggerProvider);
  }

  private UploadRepositoryImplMembersInjector(Provider<Logger> loggerProvider) {
    // Checked only when assertions are enabled.
    assert loggerProvider != null;
    this.loggerProvider = loggerProvider;
  }

  public static MembersInjector<UploadRepositoryImpl> create(Provider<Logger> loggerProvider) {
    return new UploadRepositoryImplMembersInjector(loggerProvider);
  }
}
