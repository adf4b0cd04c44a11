/*
 * Ignores the item it receives and tells the sender's callbacks to hide progress.
 * MessageStoreFunction runs it on the main scheduler.
 */
package io.velsavio.capture.sdk.feature.messaging;

import io.reactivex.functions.Consumer;

final class HideProgressConsumer implements Consumer {

    private final MessageSender sender;

    @Override
    public final void accept(Object input) {
        sender.callbacks.hideProgress();
    }

    HideProgressConsumer(MessageSender sender) {
        this.sender = sender;
    }
}
