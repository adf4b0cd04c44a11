/*
 * RxJava success callback for reset code verification; it ignores the emitted value and hands
 * control to the presenter's onResetCodeValidated step.
 */
package io.velsavio.capture.sdk.feature.authentication.forgotpassword;

import io.reactivex.functions.Consumer;

/**
 * Consumer of successful reset code validation.
 */
final class CodeValidatedConsumer implements Consumer<Object> {

    private final ForgotPasswordPresenter presenter;

    CodeValidatedConsumer(ForgotPasswordPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void accept(Object plug) {
        presenter.onResetCodeValidated();
    }
}
