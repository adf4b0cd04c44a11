/*
 * Saves the same message under the same id each time an item arrives, ignoring the item itself.
 * MessageStoreFunction runs it before hiding progress.
 */
package io.velsavio.capture.sdk.feature.messaging;

import io.reactivex.functions.Consumer;
import io.velsavio.capture.sdk.data.api.json.VelsavioMessage;

final class SaveMessageConsumer implements Consumer {

    private final MessageSender sender;
    private final String messageId;
    private final VelsavioMessage message;

    @Override
    public final void accept(Object input) {
        MessageSender sender = this.sender;
        String messageId = this.messageId;

        VelsavioMessage message = this.message;
        sender.repository.saveMessage(messageId, message);
    }

    /**
     * The parameter named type is stored as messageId, the key passed to saveMessage.
     */
    SaveMessageConsumer(MessageSender sender, String type, VelsavioMessage message) {
        this.sender = sender;
        this.messageId = type;
        this.message = message;
    }
}
