package io.velsavio.capture.sdk.messaging;

import io.reactivex.functions.Function;
import io.velsavio.capture.sdk.data.api.json.VelsavioMessage;
import io.velsavio.capture.sdk.feature.messaging.result.MessagesResult;

import java.util.List;

/**
 * Wraps a loaded message list in a MessagesResult. It holds no state, so one instance is shared.
 */
public final class ListResultMapper implements Function<List<VelsavioMessage>, MessagesResult> {
    private static final ListResultMapper INSTANCE = new ListResultMapper();

    private ListResultMapper() {
    }

    public static Function<List<VelsavioMessage>, MessagesResult> getInstance() {
        return INSTANCE;
    }

    @Override
    public final MessagesResult apply(List<VelsavioMessage> messages) {
        return new MessagesResult(messages);
    }
}
