/*
 * Dagger factory whose single shared instance hands out a new ScrollPlaybackHandler on every get()
 * call.
 */
package io.velsavio.capture.sdk.scroll;

import dagger.internal.Factory;

public final class ScrollHandlerFactory implements Factory {
    private static final ScrollHandlerFactory INSTANCE = new ScrollHandlerFactory();

    @Override
    public final Object get() {
        return new ScrollPlaybackHandler();
    }

    public static Factory<ScrollPlaybackHandler> create() {
        return INSTANCE;
    }
}
