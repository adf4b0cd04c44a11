/*
 * Success callback for the passwordless registration in SignupPresenter.submit. It ignores the
 * result value, switches loading off and tells the view sign-up succeeded.
 */
package io.velsavio.capture.sdk.feature.authentication.signup;

import io.reactivex.functions.Consumer;

final class SignupResultConsumer implements Consumer {
    private final SignupPresenter presenter;

    SignupResultConsumer(SignupPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void accept(Object result) {
        SignupPresenter presenter = this.presenter;
        presenter.getView().showLoading(false);
        presenter.getView().onSignupSuccess();
    }
}
