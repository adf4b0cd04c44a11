package com.gartezo.velsavio.feature.uploader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import io.velsavio.capture.sdk.account.AuthService;
import io.velsavio.capture.sdk.feature.authentication.Recorder;
import io.velsavio.capture.sdk.feature.uploader.UploadServiceController;
import io.velsavio.capture.sdk.service.VelsavioService.UploadStatus;
import io.velsavio.capture.sdk.session.UserSessionStore;

import org.junit.Test;

import java.util.List;

public class UploaderPresenterTest {
    private final Recorder view = new Recorder();
    private final Recorder session = new Recorder().answer("getProjectId", "project-1");
    private final Recorder auth = new Recorder();
    private final Recorder uploads = new Recorder();
    private final UploaderPresenter presenter = new UploaderPresenter(view.as(UploaderContract.View2.class),
            session.as(UserSessionStore.class), uploads.as(UploadServiceController.class), auth.as(AuthService.class));

    @Test
    public void statusRules() {
        // While running, the file in flight is part of the count: one file shows no count.
        presenter.registerObserver(1, UploadStatus.RUNNING);
        assertEquals(List.of("setQueuedCountVisible[false]"), view.callsTo("setQueuedCountVisible"));

        // An empty queue collapses the footer, but an empty paused queue only hides the count.
        view.calls.clear();
        presenter.registerObserver(0, UploadStatus.IDLE);
        assertEquals(List.of("showFinished[]"), view.calls);
        view.calls.clear();
        presenter.registerObserver(0, UploadStatus.PAUSED);
        assertEquals(List.of("setQueuedCountVisible[false]", "setSeparatorVisible[false]"), view.calls);

        // Queued uploads waiting for Wi-Fi ask for it unless mobile data is allowed.
        view.calls.clear();
        presenter.registerObserver(2, UploadStatus.NOT_ALLOWED_NETWORK);
        assertTrue(view.calledMethod("showWifiRequiredMessage"));
        session.answer("isMobileDataAllowed", true);
        view.calls.clear();
        presenter.registerObserver(2, UploadStatus.NOT_ALLOWED_NETWORK);
        assertFalse(view.calledMethod("showWifiRequiredMessage"));

        // An anonymous user's paused queue needs an account.
        auth.answer("isAnonymousAccount", true);
        presenter.registerObserver(2, UploadStatus.PAUSED);
        assertTrue(view.called("showError[project-1]"));
    }
}
