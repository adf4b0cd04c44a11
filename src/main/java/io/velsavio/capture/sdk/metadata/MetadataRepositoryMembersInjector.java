/*
 * Sets the logger on a MetadataRepository that already exists, using the Logger provider given to
 * create.
 */
package io.velsavio.capture.sdk.metadata;

import dagger.MembersInjector;
import io.velsavio.capture.sdk.base2.LoggableMembersInjector;
import io.velsavio.capture.sdk.log.Logger;
import javax.inject.Provider;

public final class MetadataRepositoryMembersInjector implements MembersInjector<MetadataRepository> {
  private final Provider<Logger> sdkProvider;

  @Override
  public final void injectMembers(MetadataRepository instance) {
    // Fails fast on null before the logger provider is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Delegates the logger injection to LoggableMembersInjector with this injector's provider.
    LoggableMembersInjector.injectLogger(instance, sdkProvider);
  }

  private MetadataRepositoryMembersInjector(Provider<Logger> sdkProvider) {
    assert sdkProvider != null;
    this.sdkProvider = sdkProvider;
  }

  public static MembersInjector<MetadataRepository> create(Provider<Logger> sdkProvider) {
    return new MetadataRepositoryMembersInjector(sdkProvider);
  }
}
