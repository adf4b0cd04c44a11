/*
 * Turns each click on the pause/resume wrapper view into a call to the presenter's retryUpload;
 * the event value is ignored.
 */
package com.gartezo.velsavio.feature.uploader;

import io.reactivex.functions.Consumer;

final class ResumeClickConsumer implements Consumer {
    private final UploaderPresenter presenter;

    ResumeClickConsumer(UploaderPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void accept(Object o) {
        presenter.retryUpload();
    }
}
