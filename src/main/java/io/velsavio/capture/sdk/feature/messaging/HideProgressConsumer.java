package io.velsavio.capture.sdk.feature.messaging;

import io.reactivex.c.e;

/**
 * Hides progress for every emitted value, whatever it holds.
 */
final class HideProgressConsumer implements e {

    private final MessageSender sender;

    @Override
    public final void a(Object input) {
        sender.callbacks.hideProgress();
    }

    HideProgressConsumer(MessageSender sender) {
        this.sender = sender;
    }
}
