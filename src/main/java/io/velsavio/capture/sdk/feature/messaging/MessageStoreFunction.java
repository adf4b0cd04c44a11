/*
 * Stores and sends one message once the connectivity check has passed. apply ignores its input and
 * counts messages for messageId. For each emission it saves pendingMessage, hides progress, and
 * passes the emitted value to SendMessageFunction, which casts it to Long and gives it to
 * sendMessage.
 */
package io.velsavio.capture.sdk.feature.messaging;

import io.reactivex.functions.Function;
import io.velsavio.capture.sdk.data.api.json.VelsavioMessage;

final class MessageStoreFunction implements Function {
    private final MessageSender sender;
    private final String messageId;
    private final String userId;
    private final String projectId;
    private final VelsavioMessage pendingMessage;
    private final VelsavioMessage sentMessage;

    @Override
    public final Object apply(Object input) {

        // Saves the pending message, hides progress on the main scheduler, then sends it on the io scheduler

        MessageSender sender = this.sender;
        String messageId = this.messageId;
        String userId = this.userId;
        VelsavioMessage pendingMessage = this.pendingMessage;
        VelsavioMessage sentMessage = this.sentMessage;
        String projectId = this.projectId;
        return sender.repository
                .countMessages(messageId)
                .toObservable()
                .doOnNext(new SaveMessageConsumer(sender, messageId, pendingMessage))
                .observeOn(sender.scheduler.mainScheduler())
                .doOnNext(new HideProgressConsumer(sender))
                .observeOn(sender.scheduler.ioScheduler())
                .flatMap(new SendMessageFunction(sender, messageId, userId, pendingMessage, sentMessage, projectId));

    }

    /**
     * AnswerSendFunction fills these by position: its userId, answerText and sessionId land in the
     * second to fourth parameters.
     */
    MessageStoreFunction(MessageSender sender,
                         String messageId,
                         String userId,
                         String projectId,
                         VelsavioMessage pendingMessage,
                         VelsavioMessage sentMessage) {
        this.sender = sender;
        this.messageId = messageId;
        this.userId = userId;
        this.projectId = projectId;
        this.pendingMessage = pendingMessage;
        this.sentMessage = sentMessage;
    }
}
