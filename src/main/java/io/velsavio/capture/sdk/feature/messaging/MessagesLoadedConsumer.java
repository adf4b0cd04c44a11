package io.velsavio.capture.sdk.feature.messaging;

import io.reactivex.c.e;
import io.velsavio.capture.sdk.feature.messaging.result.StringListResult;
import io.velsavio.capture.sdk.util.CaptureUtils;

/**
 * Saves the loaded names for the user only when there are some, so an empty result triggers no
 * save.
 */
public final class MessagesLoadedConsumer implements e {

    private final MessagingConfig config;

    @Override
    public final void a(Object input) {
        MessagingConfig config = this.config;
        StringListResult result = (StringListResult) input;
        if (!CaptureUtils.isCollectionEmpty(result.names)) {
            config.repository.saveMessages(config.userId, result.names);
        }

    }

    public MessagesLoadedConsumer(MessagingConfig config) {
        this.config = config;
    }
}
