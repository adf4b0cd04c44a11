package io.velsavio.capture.sdk.base2;

import io.reactivex.h_2;

/**
 * Implemented by types that can report, as Boolean values, whether a connection is available.
 */
public interface ConnectivityProvider {

    h_2<Boolean> observeConnected();
}
