/*
 * Callbacks for reporting an error, toggling a loading indicator and closing the screen.
 */
package io.velsavio.capture.sdk.base2;

public interface ScreenView<T> {

    void onError(final Throwable t);

    void showLoading(final boolean visible);

    void close();
}
