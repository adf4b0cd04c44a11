package io.velsavio.capture.sdk.feature.messaging;

import io.reactivex.c.f;
import io.reactivex.h_2;

import java.io.IOException;

/**
 * Passes the captured value on when the input is true; otherwise it yields an IOException.
 */
final class ConnectivityCheckFunction implements f {

    private final String value;

    @Override
    public final Object a(Object input) {

        // A null input throws on unboxing.
        boolean isConnected = (Boolean) input;
        return isConnected ? h_2.b(value) : h_2.b((Throwable) (new IOException()));

    }

    ConnectivityCheckFunction(String value) {
        this.value = value;
    }
}
