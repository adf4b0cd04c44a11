/*
 * Turns each click on the pause/resume button into a call to the presenter's retryUpload, which
 * resumes the upload service; the event value is ignored.
 */
package com.gartezo.velsavio.feature.uploader;

import io.reactivex.functions.Consumer;

final class PauseClickConsumer implements Consumer {
    private final UploaderPresenter presenter;

    PauseClickConsumer(UploaderPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void accept(Object o) {
        presenter.retryUpload();
    }
}
