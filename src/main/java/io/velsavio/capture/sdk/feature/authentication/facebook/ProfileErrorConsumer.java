/*
 * Turns any error of the Facebook login stream into a call to the presenter's
 * onFacebookLoginFailed, dropping the Throwable itself.
 */
package io.velsavio.capture.sdk.feature.authentication.facebook;

import io.reactivex.functions.Consumer;

final class ProfileErrorConsumer implements Consumer<Throwable> {

    private final BaseAuthenticationPresenter presenter;

    ProfileErrorConsumer(BaseAuthenticationPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void accept(final Throwable error) {
        presenter.onFacebookLoginFailed();
    }

}
