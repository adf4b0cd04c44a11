/*
 * Looks up the download system service through the Context from the provider on each get and hands
 * it out as the DownloadManager binding.
 */
package com.gartezo.velsavio;

import android.app.DownloadManager;
import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DownloadManagerFactory implements Factory {
    private final Provider<Context> contextProvider;

    @Override
    public final Object get() {
        // The cast runs before the check, and casting null is legal, so a null from
        // getSystemService reaches checkNotNull and throws NullPointerException there.
        return Preconditions.checkNotNull((DownloadManager) this.contextProvider.get().getSystemService(Context.DOWNLOAD_SERVICE), "Cannot return null from a non-@Nullable @Provides method");
    }

    private DownloadManagerFactory(Provider<Context> contextProvider) {
        assert contextProvider != null;
        this.contextProvider = contextProvider;
    }

    public static Factory<DownloadManager> create(Provider<Context> contextProvider) {
        return new DownloadManagerFactory(contextProvider);
    }
}
