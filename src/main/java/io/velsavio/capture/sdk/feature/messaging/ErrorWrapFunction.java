/*
 * Turns an error into a StringListResult, so a stream can carry a failure as an ordinary item.
 */
package io.velsavio.capture.sdk.feature.messaging;

import io.reactivex.functions.Function;
import io.velsavio.capture.sdk.feature.messaging.result.StringListResult;

public final class ErrorWrapFunction implements Function {

    @Override
    public final Object apply(Object input) {
        Throwable t = (Throwable) input;
        return new StringListResult(t);
    }

    private ErrorWrapFunction() {
    }

    /**
     * The single instance holds no state, so every caller shares it.
     */
    public static Function<Throwable, Object> getInstance() {
        return instance;
    }

    private static final ErrorWrapFunction instance = new ErrorWrapFunction();

}
