/*
 * Checks the server's Boolean reply to a feed flag change.
 */
package com.gartezo.velsavio.upload;

import io.reactivex.functions.Consumer;

import java.io.IOException;

final class FeedFlagCheckConsumer implements Consumer {
    private static final FeedFlagCheckConsumer INSTANCE = new FeedFlagCheckConsumer();

    @Override
    public final void accept(Object value) throws IOException {
        Boolean changed = (Boolean) value;
        // A false reply throws IOException, which turns the reply into an onError so
        // SetFeedFlagConsumer restores the local flag; true passes through untouched.
        if (!changed) {
            throw new IOException("Failed to change allowUploadInFeed flag");
        }
    }

    private FeedFlagCheckConsumer() {
    }

    public static Consumer instance() {
        return INSTANCE;
    }
}
