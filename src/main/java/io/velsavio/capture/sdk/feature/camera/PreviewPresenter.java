package io.velsavio.capture.sdk.feature.camera;

import io.velsavio.capture.sdk.feature.camera.capture.PostCaptureFragment;
import io.velsavio.capture.sdk.feature.camera.capture.PostPreviewFragment;
import io.velsavio.capture.sdk.file.FileCopyRequest;

/**
 * Presenter of the preview screen. The host activity passes copies reported by the service on to
 * it, and cuts listener and view when it leaves the preview so nothing calls back into it.
 */
public class PreviewPresenter {

    public PostCaptureFragment.PostCaptureListener listener;
    public PostPreviewFragment view;

    public PreviewPresenter(PostPreviewFragment view, PostCaptureFragment.PostCaptureListener listener) {
        this.view = view;
        this.listener = listener;
    }

    /**
     * Shows the copy that has started in the preview list and updates the next button, which stays
     * inactive while the copy runs.
     */
    public final void startCopy(FileCopyRequest request) {
        if (view != null) {
            view.addCopyRequest(request);
            view.updateButtonState();
        }
    }
}
