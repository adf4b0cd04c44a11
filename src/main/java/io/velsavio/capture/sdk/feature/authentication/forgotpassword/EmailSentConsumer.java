package io.velsavio.capture.sdk.feature.authentication.forgotpassword;

import io.reactivex.functions.Consumer;

/**
 * Consumer of successful email sent event for a requested password reset.
 */
final class EmailSentConsumer implements Consumer<Object> {

    private final ForgotPasswordPresenter presenter;
    private final String email;

    /**
     * Keeps the email that was submitted, so the saved one matches the request even if the field
     * changes before the reply.
     */
    EmailSentConsumer(ForgotPasswordPresenter presenter, String email) {
        this.presenter = presenter;
        this.email = email;
    }

    @Override
    public final void accept(Object plug) {
        presenter.onResetEmailSent(email);
    }
}
