/*
 * Turns a connectivity flag into the next step: true emits the stored value once, and false emits
 * an IOException so the chain fails instead of going on.
 */
package io.velsavio.capture.sdk.feature.messaging;

import io.reactivex.functions.Function;
import io.reactivex.Observable;

import java.io.IOException;

final class ConnectivityCheckFunction implements Function {

    private final String value;

    @Override
    public final Object apply(Object input) {

        boolean isConnected = (Boolean) input;
        return isConnected ? Observable.just(value) : Observable.error((Throwable) (new IOException()));

    }

    ConnectivityCheckFunction(String value) {
        this.value = value;
    }
}
