/*
 * A single-method callback that receives a string message.
 */
package io.velsavio.capture.sdk.base2;

public interface StringCallback {

    void onMessage(String message);
}
