package io.velsavio.capture.sdk.scroll;

import dagger.a.b;

/**
 * Shared factory that returns a new ScrollPlaybackHandler on every a() call.
 */
public final class ScrollHandlerFactory implements b {
    private static final ScrollHandlerFactory INSTANCE = new ScrollHandlerFactory();

    @Override
    public final Object a() {
        return new ScrollPlaybackHandler();
    }

    public static b<ScrollPlaybackHandler> create() {
        return INSTANCE;
    }
}
