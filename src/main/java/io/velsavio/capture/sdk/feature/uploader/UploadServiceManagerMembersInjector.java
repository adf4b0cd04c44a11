/*
 * Sets the logger on an UploadServiceManager that is already built by assigning its
 * package-private field from the provider, replacing the NoOpLogger it starts with.
 */
package io.velsavio.capture.sdk.feature.uploader;

import dagger.MembersInjector;
import io.velsavio.capture.sdk.log.Logger;
import javax.inject.Provider;

/**
 * Injects the logger into {@link UploadServiceManager}.
 */
public final class UploadServiceManagerMembersInjector
    implements MembersInjector<UploadServiceManager> {
  private final Provider<Logger> loggerProvider;

  private UploadServiceManagerMembersInjector(Provider<Logger> loggerProvider) {
    assert loggerProvider != null;
    this.loggerProvider = loggerProvider;
  }

  @Override
  public void injectMembers(UploadServiceManager instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // A new value is fetched from the provider on every injection, so each manager gets whatever
    // the provider supplies at that moment.
    instance.logger = loggerProvider.get();
  }

  public static MembersInjector<UploadServiceManager> create(
      Provider<Logger> loggerProvider) {
    return new UploadServiceManagerMembersInjector(loggerProvider);
  }
}
