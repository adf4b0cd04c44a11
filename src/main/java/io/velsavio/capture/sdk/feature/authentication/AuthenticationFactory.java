package io.velsavio.capture.sdk.feature.authentication;

import dagger.a.b;
import dagger.a.f;

import io.velsavio.capture.sdk.config.MetadataRepository;
import io.velsavio.capture.sdk.util.InputValidator;

/**
 * Builds a new InputValidator on each a() call from the MetadataRepository supplied by
 * moduleProvider; nothing is cached here.
 */
public final class AuthenticationFactory implements b<InputValidator> {

    private final javax.a.a_2<MetadataRepository> moduleProvider;

    @Override
    public final InputValidator a() {
        return (InputValidator) f.a(new InputValidator(moduleProvider.a()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    private AuthenticationFactory(javax.a.a_2<MetadataRepository> moduleProvider) {
        // Checked only when assertions are enabled.
        assert (moduleProvider != null);
        this.moduleProvider = moduleProvider;
    }

    /**
     * The only way to construct this class, since the constructor is private.
     */
    public static b<InputValidator> create(javax.a.a_2<MetadataRepository> moduleProvider) {
        return new AuthenticationFactory(moduleProvider);
    }
}
