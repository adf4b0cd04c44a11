/*
 * A single-method callback that receives one value of type T.
 */
package io.velsavio.capture.sdk.base2;

public interface ValueCallback<T> {

    void onValue(final T value);
}
