/*
 * The last step of a send. It takes the Long emitted upstream and passes it, with the stored ids,
 * both messages and the session id, to the repository's sendMessage, returning that call's result
 * for flatMap. A null or non-Long input fails with NullPointerException or ClassCastException
 * before the repository is reached.
 */
package io.velsavio.capture.sdk.feature.messaging;

import io.reactivex.functions.Function;
import io.velsavio.capture.sdk.data.api.json.VelsavioMessage;

final class SendMessageFunction implements Function {

    private final MessageSender sender;
    private final String messageId;
    private final String userId;
    private final VelsavioMessage pendingMessage;
    private final VelsavioMessage sentMessage;
    private final String sessionId;

    @Override
    public final Object apply(Object input) {

        MessageSender sender = this.sender;
        String messageId = this.messageId;
        String userId = this.userId;
        VelsavioMessage pendingMessage = this.pendingMessage;
        VelsavioMessage sentMessage = this.sentMessage;
        String sessionId = this.sessionId;
        Long uploadMills = (Long) input;
        return sender.repository.sendMessage(messageId, userId, pendingMessage, sentMessage, uploadMills.longValue(), sessionId);

    }

    /**
     * MessageStoreFunction passes its projectId field in the sixth place, and it is stored here as
     * sessionId.
     */
    SendMessageFunction(MessageSender sender, String messageId, String userId,
                        VelsavioMessage pendingMessage, VelsavioMessage sentMessage, String sessionId) {
        this.sender = sender;
        this.messageId = messageId;
        this.userId = userId;
        this.pendingMessage = pendingMessage;
        this.sentMessage = sentMessage;
        this.sessionId = sessionId;
    }


}
