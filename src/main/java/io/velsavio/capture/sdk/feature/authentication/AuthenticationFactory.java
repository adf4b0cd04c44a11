/*
 * Dagger factory for the InputValidator used by the authentication feature, built only through
 * create with a MetadataRepository provider.
 */
package io.velsavio.capture.sdk.feature.authentication;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.velsavio.capture.sdk.config.MetadataRepository;
import io.velsavio.capture.sdk.util.InputValidator;

/**
 * Builds a new InputValidator on each get() call from the MetadataRepository supplied by
 * moduleProvider; nothing is cached here.
 */
public final class AuthenticationFactory implements Factory<InputValidator> {

    private final javax.inject.Provider<MetadataRepository> moduleProvider;

    @Override
    public final InputValidator get() {
        // checkNotNull throws with this message on a null result, which a freshly constructed
        // object cannot be.
        return (InputValidator) Preconditions.checkNotNull(new InputValidator(moduleProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    private AuthenticationFactory(javax.inject.Provider<MetadataRepository> moduleProvider) {
        // The assert only runs when assertions are enabled, so a null provider otherwise fails
        // later in get().
        assert (moduleProvider != null);
        this.moduleProvider = moduleProvider;
    }

    public static Factory<InputValidator> create(javax.inject.Provider<MetadataRepository> moduleProvider) {
        return new AuthenticationFactory(moduleProvider);
    }
}
