package io.velsavio.capture.sdk.messaging;

import io.reactivex.functions.Function;
import io.velsavio.capture.sdk.feature.messaging.result.MessagesResult;

/**
 * Turns a load error into a MessagesResult holding the Throwable. It holds no state, so one
 * instance is shared.
 */
public final class ThrowableResultMapper implements Function<Throwable, MessagesResult> {
    private static final ThrowableResultMapper INSTANCE = new ThrowableResultMapper();

    private ThrowableResultMapper() {
    }

    public static Function<Throwable, MessagesResult> getInstance() {
        return INSTANCE;
    }

    @Override
    public final MessagesResult apply(Throwable throwable) {
        return new MessagesResult(throwable);
    }
}
