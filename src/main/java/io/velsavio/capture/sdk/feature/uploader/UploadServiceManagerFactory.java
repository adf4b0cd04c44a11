/*
 * Builds UploadServiceManager instances for Dagger. Each get() call creates a new manager from the
 * current context and user session providers, then passes it to the members injector so its logger
 * field is set after construction. Instances of the factory itself are made only through the
 * static create method.
 */
package io.velsavio.capture.sdk.feature.uploader;

import android.content.Context;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;
import io.velsavio.capture.sdk.session.UserSessionStore;
import javax.inject.Provider;

/**
 * Dagger factory for {@link UploadServiceManager}.
 */
public final class UploadServiceManagerFactory implements Factory<UploadServiceManager> {
    private final MembersInjector<UploadServiceManager> membersInjector;

    private final Provider<Context> contextProvider;

    private final Provider<UserSessionStore> userSessionProvider;

    private UploadServiceManagerFactory(
            MembersInjector<UploadServiceManager> membersInjector,
            Provider<Context> contextProvider,
            Provider<UserSessionStore> userSessionProvider) {
        // These assertions check for null providers only when the JVM runs with assertions
        // enabled. Otherwise a null provider is stored and causes a NullPointerException when
        // get() calls it.
        assert membersInjector != null;
        this.membersInjector = membersInjector;
        assert contextProvider != null;
        this.contextProvider = contextProvider;
        assert userSessionProvider != null;
        this.userSessionProvider = userSessionProvider;
    }

    @Override
    public UploadServiceManager get() {
        return MembersInjectors.injectMembers(
                membersInjector, new UploadServiceManager(contextProvider.get(), userSessionProvider.get()));
    }

    public static Factory<UploadServiceManager> create(
            MembersInjector<UploadServiceManager> membersInjector,
            Provider<Context> contextProvider,
            Provider<UserSessionStore> userSessionProvider) {
        return new UploadServiceManagerFactory(membersInjector, contextProvider, userSessionProvider);
    }
}
