/*
 * A Dagger Factory for DefaultIntentFactory: create() wraps a Logger provider, and each get()
 * fetches a logger from it and returns a new DefaultIntentFactory.
 */
package io.velsavio.capture.sdk.navigation.preview;

import dagger.internal.Factory;
import io.velsavio.capture.sdk.log.Logger;
import javax.inject.Provider;

public final class DefaultIntentFactoryFactory implements Factory<DefaultIntentFactory> {
  private final Provider<Logger> loggerProvider;

  private DefaultIntentFactoryFactory(Provider<Logger> loggerProvider) {
    // This is checked only when assertions are enabled; otherwise a null provider surfaces as a
    // NullPointerException in get().
    assert loggerProvider != null;
    this.loggerProvider = loggerProvider;
  }

  /**
   * @return a new {@link DefaultIntentFactory} built from the provided logger
   */
  @Override
  public DefaultIntentFactory get() {
    return new DefaultIntentFactory(loggerProvider.get());
  }

  public static Factory<DefaultIntentFactory> create(
      Provider<Logger> loggerProvider) {
    return new DefaultIntentFactoryFactory(loggerProvider);
  }
}
