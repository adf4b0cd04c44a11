/*
 * Installs as RxJava's global error handler singleton: errors RxJava cannot deliver to any
 * subscriber arrive at accept, which only logs them under the SDK tag.
 */
package io.velsavio.capture.sdk;

import android.util.Log;

import io.reactivex.exceptions.UndeliverableException;
import io.reactivex.functions.Consumer;
import io.velsavio.capture.sdk.log.LogUtils;

final class UndeliverableErrorHandler implements Consumer<Throwable> {
    private static final UndeliverableErrorHandler INSTANCE = new UndeliverableErrorHandler();

    private UndeliverableErrorHandler() {
        // private constructor to prevent explicit instantiation
    }

    public static Consumer<Throwable> getInstance() {
        return INSTANCE;
    }

    @Override
    public void accept(Throwable e) {
        // A wrapped UndeliverableException goes straight to Log.e; any other throwable goes
        // through LogUtils.errorWithCause.
        if (e instanceof UndeliverableException) {
            Log.e(Velsavio.TAG, "Undeliverable exception received", e);
        } else {
            LogUtils.errorWithCause(Velsavio.TAG, "Undeliverable exception received", e);
        }
    }
}
