package io.velsavio.capture.sdk.feature.messaging;

import io.reactivex.c.f;
import io.velsavio.capture.sdk.util.CaptureUtils;

import java.util.List;

/**
 * Fetches messages for the given ids. An empty id list falls back to the ids stored for the user.
 */
public final class MessageListMapper implements f {

    private final MessagingConfig config;

    @Override
    public final Object a(Object input) {

        MessagingConfig config = this.config;
        List<String> messageIds = (List) input;
        List ids = CaptureUtils.isCollectionEmpty(messageIds) ?
                config.repository.getStoredMessageIds(config.userId) : messageIds;

        return config.repository.fetchMessages(config.userId, config.authToken, ids);
    }

    public MessageListMapper(MessagingConfig config) {
        this.config = config;
    }
}
