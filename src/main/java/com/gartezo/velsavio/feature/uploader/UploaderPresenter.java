/*
 * Drives the uploader header from two sources: upload service callbacks arriving through the
 * ProgressReporter methods, and Rx streams of pause/resume clicks and the session's paused flag.
 * subscribe registers the service listener and the streams, and unsubscribe removes the listener.
 * registerObserver turns each queue size and status pair first into error or Wi-Fi messages, then
 * into the visibility of the queued count, separator, progress text and status wrapper. Clicks on
 * either pause/resume view resume the upload service through retryUpload.
 */
package com.gartezo.velsavio.feature.uploader;

import io.velsavio.capture.sdk.account.AuthService;
import io.velsavio.capture.sdk.base2.BasePresenter;
import io.velsavio.capture.sdk.session.UserSessionStore;
import io.velsavio.capture.sdk.feature.uploader.UploadServiceController;
import io.velsavio.capture.sdk.service.VelsavioService;
import io.velsavio.capture.sdk.service.transfer.ProgressReporter;
import io.velsavio.capture.sdk.util.CaptureUtils;

import java.util.Locale;

/**
 * Takes upload service callbacks as a ProgressReporter and maps queue size and status onto the
 * view. It is registered as a listener only between subscribe and unsubscribe.
 */
public class UploaderPresenter extends BasePresenter<UploaderContract.View2> implements UploaderContract.Presenter, ProgressReporter {
    private static final String TAG = UploaderPresenter.class.getCanonicalName();
    private final UserSessionStore userSession;
    private final UploadServiceController uploadServiceHelper;
    private final AuthService authenticationRepository;
    /**
     * Latest status passed to registerObserver.
     */
    private VelsavioService.UploadStatus uploadStatus;

    public UploaderPresenter(UploaderContract.View2 view,
                             UserSessionStore userSession,
                             UploadServiceController helper,
                             AuthService authenticationRepository) {
        super(view);
        this.userSession = CaptureUtils.requireNonNullWithMessage(userSession, "userSession cannot be null");
        this.uploadServiceHelper = CaptureUtils.requireNonNullWithMessage(helper, "uploadServiceHelper cannot be null");
        this.authenticationRepository = CaptureUtils.requireNonNullWithMessage(authenticationRepository, "authenticationRepository cannot be null");
    }

    @Override
    public final void subscribe() {
        super.subscribe();
        uploadServiceHelper.addListener(this);
        // clearDisposables runs before the new subscriptions are added, so it cannot remove them.
        clearDisposables();
        // Clicks are observed on the main scheduler of the injected reporter, which
        // UploaderPresenterMembersInjector must have set before subscribe runs.
        addDisposable(getView()
                .pauseResumeClicks()
                .observeOn(reporter.mainScheduler())
                .subscribe(new PauseClickConsumer(this), this::handleError));
        addDisposable(getView()
                .pauseResumeWrapperClicks()
                .observeOn(reporter.mainScheduler())
                .subscribe(new ResumeClickConsumer(this), this::handleError));

        // The session's paused flag, not the clicks, sets the button icon: true shows the resume
        // icon, false the pause icon.
        addDisposable(userSession
                .observeUploadPaused()
                .observeOn(reporter.mainScheduler())
                .subscribe(paused -> getView().updatePauseResumeButton(paused), this::handleError));
    }

    @Override
    public final void unsubscribe() {
        super.unsubscribe();
        // Pairs with addListener in subscribe, so this presenter is registered with the controller
        // only while subscribed.
        uploadServiceHelper.removeListener(this);
    }

    private void handleError(Throwable err) {
        // Stream errors go to the view's onError from its base type, not to showError.
        getView().onError(err);
    }

    final void retryUpload() {
        // Both click consumers end here, so clicks on either view ask the controller to resume.
        uploadServiceHelper.resume();
    }

    @Override
    public final void reportProgress(long contentLength, long current, float percent) {
        // Zero or negative percentages are dropped, so the display keeps its last value; 12.5
        // reaches the view and shows as 12.50%.
        if (percent > 0.0f) {
            getView().showProgress(percent);
        }
    }

    @Override
    public final void reportFile(String path) {
        // The reported path is shown to the user as a snackbar message.
        getView().showMessage(path);
    }

    @Override
    public final void registerObserver(int queueSize, VelsavioService.UploadStatus status) {
        String.format(Locale.US, ".onUploadServiceStatusChanged() - Received queueUpload status change [status=%s, size=%d]", status, queueSize);
        // An auth block with files waiting shows an error carrying the session's project id; this
        // covers NOT_ALLOWED_AUTH, and PAUSED on an anonymous account. With an empty queue no
        // error is raised.
        if ((status.equals(VelsavioService.UploadStatus.NOT_ALLOWED_AUTH) || (status.equals(VelsavioService.UploadStatus.PAUSED) && authenticationRepository.isAnonymousAccount())) && queueSize != 0) {
            getView().showError(userSession.getProjectId());
        } else if (status.equals(VelsavioService.UploadStatus.NOT_ALLOWED_NETWORK) && queueSize != 0 && !userSession.isMobileDataAllowed()) {
            getView().showWifiRequiredMessage();
        }
        uploadStatus = status;
        // An empty paused queue only hides the count and separator, leaving the wrapper as it is;
        // any other empty queue is treated as finished.
        if (queueSize == 0 && status.equals(VelsavioService.UploadStatus.PAUSED)) {
            getView().setQueuedCountVisible(false);
            getView().setSeparatorVisible(false);
        } else if (queueSize == 0) {
            getView().showFinished();
        } else {
            getView().resetProgressMode();
            getView().showQueuedCount(queueSize);
            boolean expand = false;
            switch (status) {
                case IDLE:
                case NOT_ALLOWED_AUTH:
                case NOT_ALLOWED_NETWORK:
                    // queueSize is non-zero in this branch, so expand is true for any positive
                    // size.
                    expand = queueSize > 0;
                    getView().showIdleStatus();
                    break;
                case SUSPENDED:
                    expand = queueSize > 0;
                    getView().showSuspendedStatus();
                    break;
                case PAUSED:
                    expand = queueSize > 0;
                    getView().showPausedStatus();
                    break;
                case RUNNING:
                    // While running, the count is expanded only with more than one item: size 1
                    // gives false, size 3 gives true.
                    expand = queueSize > 1;
                    getView().showUploadingStatus();
                    break;
                default:
                    // Any other status hides the status text and leaves expand false.
                    getView().hideStatusInfo();
                    break;
            }

            // RUNNING with expand shows the separator and progress text. RUNNING without expand
            // hides only the separator and leaves the progress text as it was. Other expanded
            // statuses except PAUSED hide both. PAUSED changes neither here, because fadeOutMeta
            // handles them next.
            if (expand && status == VelsavioService.UploadStatus.RUNNING) {
                getView().setSeparatorVisible(true);
                getView().setMetaVisible(true);
            } else if (!expand && status == VelsavioService.UploadStatus.RUNNING) {
                getView().setSeparatorVisible(false);
            } else if (expand && status != VelsavioService.UploadStatus.PAUSED) {
                getView().setSeparatorVisible(false);
                getView().setMetaVisible(false);
            }
            // For PAUSED the queued count is set only when the fade ends; for other statuses it
            // follows expand at once. For example, RUNNING with size 1 hides the count and
            // separator, while size 3 shows the count, separator and progress text.
            if (status == VelsavioService.UploadStatus.PAUSED) {
                getView().fadeOutMeta(expand);
            } else {
                getView().setQueuedCountVisible(expand);
            }
            // The wrapper is expanded for every non-empty queue before the accessibility focus
            // request is scheduled.
            getView().setStatusWrapperVisible(true);
            getView().announceStatus();
        }
    }
}
