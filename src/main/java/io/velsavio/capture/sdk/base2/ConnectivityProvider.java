/*
 * Exposes connectivity as an Observable stream of connected flags.
 */
package io.velsavio.capture.sdk.base2;

import io.reactivex.Observable;

public interface ConnectivityProvider {

    Observable<Boolean> observeConnected();
}
