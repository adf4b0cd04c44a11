/*
 * Pairs a screen view that can be told, with a message, that it is not authenticated with a
 * presenter that adds and removes a BaseAuthActivity as a listener and can reload content.
 */
package io.velsavio.capture.sdk.feature.login;

import io.velsavio.capture.sdk.base2.Presenter;
import io.velsavio.capture.sdk.base2.ScreenView;

public interface AuthContract {

    interface AuthViewContract<T extends AuthPresenterContract> extends ScreenView<T> {
        void onNotAuthenticated(String message);
    }

    interface AuthPresenterContract<V extends AuthViewContract> extends Presenter<V> {

        void registerListener(final BaseAuthActivity context);

        void unregisterListener(final BaseAuthActivity context);

        void reload();
    }
}
