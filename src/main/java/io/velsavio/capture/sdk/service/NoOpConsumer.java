/*
 * A single shared Consumer, reached through getInstance, that discards every value it receives.
 */
package io.velsavio.capture.sdk.service;

import io.reactivex.functions.Consumer;

final class NoOpConsumer implements Consumer {

    private static final NoOpConsumer INSTANCE = new NoOpConsumer();

    private NoOpConsumer() {
    }

    public static Consumer getInstance() {
        return INSTANCE;
    }

    @Override
    public final void accept(Object value) {
    }
}
