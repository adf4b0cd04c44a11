/*
 * Saves the names in a loaded StringListResult under the configured user. A result whose names
 * CaptureUtils.isCollectionEmpty reports as empty is skipped, so nothing is saved for it.
 */
package io.velsavio.capture.sdk.feature.messaging;

import io.reactivex.functions.Consumer;
import io.velsavio.capture.sdk.feature.messaging.result.StringListResult;
import io.velsavio.capture.sdk.util.CaptureUtils;

public final class MessagesLoadedConsumer implements Consumer<Object> {

    private final MessagingConfig config;

    @Override
    public final void accept(Object input) {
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
