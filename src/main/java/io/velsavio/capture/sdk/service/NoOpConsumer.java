package io.velsavio.capture.sdk.service;

import io.reactivex.c.e;

/**
 * Singleton that ignores every value, used where only errors and completion matter.
 */
final class NoOpConsumer implements e {

    private static final NoOpConsumer INSTANCE = new NoOpConsumer();

    private NoOpConsumer() {
    }

    public static e getInstance() {
        return INSTANCE;
    }

    @Override
    public final void a(Object value) {
    }
}
