/*
 * Rx consumer that ignores the value it receives and hands the throwable captured at construction
 * to the presenter's view through FeedBasePresenter.reportError.
 */
package io.velsavio.capture.sdk.feature.feed3;

import io.reactivex.functions.Consumer;

final class ErrorConsumer implements Consumer {

    private final FeedBasePresenter presenter;
    private final Throwable throwable;

    ErrorConsumer(FeedBasePresenter presenter, Throwable throwable) {
        this.presenter = presenter;
        this.throwable = throwable;
    }

    @Override
    public void accept(Object obj) {
        FeedBasePresenter.reportError(presenter, throwable);
    }
}
