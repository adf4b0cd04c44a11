package io.velsavio.capture.sdk.feature.share;

import dagger.internal.Factory;

/**
 * Shared factory that returns a new ShareHelper on every get() call, so each screen keeps its own
 * last shown attachment.
 */
public final class ShareHelperFactory implements Factory<ShareHelper> {
    private static final ShareHelperFactory INSTANCE = new ShareHelperFactory();

    @Override
    public final ShareHelper get() {
        return new ShareHelper();
    }

    public static Factory<ShareHelper> create() {
        return INSTANCE;
    }
}
