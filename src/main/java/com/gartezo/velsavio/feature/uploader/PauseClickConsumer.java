package com.gartezo.velsavio.feature.uploader;

import io.reactivex.c.e;

/**
 * Each tap on the icon calls retryUpload, which resumes the upload service.
 */
final class PauseClickConsumer implements e {
    private final UploaderPresenter presenter;

    PauseClickConsumer(UploaderPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void a(Object o) {
        presenter.retryUpload();
    }
}
