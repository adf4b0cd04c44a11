/*
 * Fetches messages for the configured user. When CaptureUtils.isCollectionEmpty reports the
 * incoming id list as empty, the ids stored for that user are used instead, so a call with no ids
 * reloads the saved set.
 */
package io.velsavio.capture.sdk.feature.messaging;

import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;
import io.velsavio.capture.sdk.util.CaptureUtils;

import java.util.List;

public final class MessageListMapper implements Function<Object, ObservableSource<Object>> {

    private final MessagingConfig config;

    @Override
    public final ObservableSource<Object> apply(Object input) {

        MessagingConfig config = this.config;
        List<String> messageIds = (List) input;
        List ids = CaptureUtils.isCollectionEmpty(messageIds) ?
                config.repository.getStoredMessageIds(config.userId) : messageIds;

        // The repository's stream is returned unchanged for flatMap to merge.
        return config.repository.fetchMessages(config.userId, config.authToken, ids);
    }

    public MessageListMapper(MessagingConfig config) {
        this.config = config;
    }
}
