/*
 * Checks a send result. When its messages list is empty, the result's error goes to
 * MessageSender.onError, which finishes the send and reports the error. A non-empty list is left
 * alone.
 */
package io.velsavio.capture.sdk.feature.messaging;

import io.reactivex.functions.Consumer;
import io.velsavio.capture.sdk.feature.messaging.result.SingleMessageResult;
import io.velsavio.capture.sdk.util.CaptureUtils;

public final class SendResultConsumer implements Consumer {

    private final MessageSender sender;

    @Override
    public final void accept(Object input) {
        MessageSender sender = this.sender;
        SingleMessageResult result = (SingleMessageResult) input;
        if (CaptureUtils.isCollectionEmpty(result.messages)) {
            Throwable throwable = result.error;
            sender.onError(throwable);
        }

    }

    public SendResultConsumer(MessageSender sender) {
        this.sender = sender;
    }
}
