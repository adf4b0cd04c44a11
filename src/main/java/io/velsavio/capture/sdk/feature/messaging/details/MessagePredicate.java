package io.velsavio.capture.sdk.feature.messaging.details;

import io.reactivex.functions.Predicate;

import io.velsavio.capture.sdk.data.api.json.VelsavioMessage;

/**
 * A shared, stateless predicate that keeps the messages whose conversation is not started. Items that are
 * not VelsavioMessage throw ClassCastException.
 */
final class MessagePredicate implements Predicate {

    private static final MessagePredicate instance = new MessagePredicate();

    private MessagePredicate() {
    }

    public static Predicate<VelsavioMessage> getInstance() {
        return instance;
    }

    @Override
    public final boolean test(Object o) {
        return MessageDetailsPresenterImpl.isConversationNotStarted((VelsavioMessage) o);
    }
}
