/*
 * Success handler for the two-factor account check: it does not read the emitted Boolean, and on
 * every emission it hides the spinner and then tells the view that login succeeded.
 */
package io.velsavio.capture.sdk.feature.authentication.login;

import io.reactivex.functions.Consumer;

final class ResetLoadingConsumer implements Consumer<Boolean> {
    private final LoginPresenter presenter;

    ResetLoadingConsumer(LoginPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void accept(Boolean success) {
        presenter.getView().showLoading(false);
        presenter.getView().onLoginSucceeded();
    }
}
