/*
 * Builds a reply to a received message inside an RxJava chain and starts sending it. apply copies
 * the account and project details from the received message into a new answer and reports the pair
 * through the callbacks. It then takes one connectivity reading. A lost connection becomes an
 * IOException, a blank account id ends the chain with no items, and otherwise MessageStoreFunction
 * saves and sends the answer.
 */
package io.velsavio.capture.sdk.feature.messaging;

import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;
import io.velsavio.capture.sdk.data.api.json.VelsavioMessage;

public final class AnswerSendFunction implements Function<Object, ObservableSource<Object>> {

    private final MessageSender sender;
    private final String userId;
    private final String projectId;
    private final String accountId;
    private final String answerText;
    private final String sessionId;

    /**
     * Creates a pending answer to the given message, reports it through the callbacks,
     * then stores and sends it once connectivity is confirmed.
     */
    @Override
    public final ObservableSource<Object> apply(Object input) {

        MessageSender sender = this.sender;
        String userId = this.userId;
        String projectId = this.projectId;
        String accountId = this.accountId;
        String answerText = this.answerText;
        String sessionId = this.sessionId;
        // The input must be a VelsavioMessage, or the cast throws ClassCastException.
        VelsavioMessage originMessage = (VelsavioMessage) input;
        VelsavioMessage message = new VelsavioMessage(userId,
                "answer",
                accountId,
                projectId,
                true,
                true);
        // These fields come from the message being answered, so the reply stays in the same
        // account and project.
        message.setAccount(originMessage.getAccount());
        message.setAccountGuid(originMessage.getAccountGuid());
        message.setProject(originMessage.getProject());
        message.setDeliveryState(1);
        message.setNormalisedDateTime(message.getSentDatetime());
        // This is reported before any connectivity check, so the callbacks see the reply even when
        // the send later fails.
        sender.callbacks.onMessageSaved(originMessage, message);

        // Continues only when connected and the account id is not blank
        return sender.repository.observeConnectivity().firstOrError().toObservable()
                .flatMap(new ConnectivityCheckFunction(accountId))
                .filter(NonEmptyPredicate.getInstance())
                .flatMap(new MessageStoreFunction(sender, userId, answerText, sessionId, message, originMessage));

    }

    public AnswerSendFunction(MessageSender sender, String userId, String projectId,
                              String accountId, String answerText, String sessionId) {
        this.sender = sender;
        this.userId = userId;
        this.projectId = projectId;
        this.accountId = accountId;
        this.answerText = answerText;
        this.sessionId = sessionId;
    }
}
