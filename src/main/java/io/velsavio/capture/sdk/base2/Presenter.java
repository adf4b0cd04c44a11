/*
 * The lifecycle contract a screen drives: subscribe on resume, unsubscribe on pause.
 */
package io.velsavio.capture.sdk.base2;

public interface Presenter<T> {

    void subscribe();

    void unsubscribe();
}
