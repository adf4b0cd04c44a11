package com.gartezo.velsavio.feature.uploader;

import io.reactivex.c.e;

/**
 * Each tap on the wrapper calls retryUpload, which resumes the upload service.
 */
final class ResumeClickConsumer implements e {
    private final UploaderPresenter presenter;

    ResumeClickConsumer(UploaderPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void a(Object o) {
        presenter.retryUpload();
    }
}
