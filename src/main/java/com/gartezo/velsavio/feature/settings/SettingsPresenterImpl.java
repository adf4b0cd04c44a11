/*
 * Drives the settings screen. On subscribe it pushes the stored mobile-data and notification
 * flags, the anonymous state, the version and, for a named account, the account name to the view,
 * and then listens to the view's four Observables. Toggle events change the session store only
 * when they differ from what it holds. Privacy-policy clicks go to ResetConsumer and logout
 * requests to UploadConsumer. Each subscription observes on the main scheduler, is kept with
 * addDisposable, and sends its errors to handleError.
 */
package com.gartezo.velsavio.feature.settings;

import io.velsavio.capture.sdk.account.AuthService;
import io.velsavio.capture.sdk.base2.BasePresenter;
import io.velsavio.capture.sdk.session.UserSessionStore;
import io.velsavio.capture.sdk.feature.uploader.UploadServiceController;
import io.velsavio.capture.sdk.scheduler.DefaultSchedulerProvider;
import io.velsavio.capture.sdk.util.CaptureUtils;

public final class SettingsPresenterImpl extends BasePresenter<SettingsContract.SettingsView> implements SettingsContract.SettingsPresenter {

    /**
     * These fields are package-private so that UploadConsumer can read the session, auth service
     * and upload controller directly.
     */
    final UserSessionStore userSession;
    final AuthService authenticationRepository;
    final UploadServiceController uploadServiceHelper;

    public SettingsPresenterImpl(SettingsContract.SettingsView view,
                                 UserSessionStore userSession,
                                 AuthService authenticationRepository,
                                 UploadServiceController uploadServiceHelper) {
        super(view);
        this.userSession = CaptureUtils.requireNonNullWithMessage(userSession, "userSession cannot be null");
        this.authenticationRepository = CaptureUtils.requireNonNullWithMessage(authenticationRepository, "authenticationRepository cannot be null");
        this.uploadServiceHelper = CaptureUtils.requireNonNullWithMessage(uploadServiceHelper, "uploadServiceHelper cannot be null");
    }

    @Override
    public final void subscribe() {
        super.subscribe();
        getView().setMobileDataAllowed(userSession.isMobileDataAllowed());
        getView().setMessageNotificationsAllowed(userSession.isMessagingNotificationsAllowed());
        getView().setAnonymous(authenticationRepository.isAnonymousAccount());
        getView().showVersion();
        // An anonymous account is shown as logged out with no account name; otherwise the name is
        // shown and then the view is marked logged in.
        if (authenticationRepository.isAnonymousAccount()) {
            getView().setLoggedIn(false);
        } else {
            getView().showAccountName(authenticationRepository.getAccountName());
            getView().setLoggedIn(true);
        }

        addDisposable(getView().observeMobileDataAllowed()
                .observeOn(DefaultSchedulerProvider.getInstance().mainScheduler())
                .subscribe(sync -> {
                    // Acts only when the toggle differs from the stored mobile data flag, so a
                    // repeated value of the same state does nothing.
                    if (sync != userSession.isMobileDataAllowed()) {
                        userSession.toggleMobileDataAllowed();
                        // The upload service and the tracking call both receive the emitted value
                        // sync, not a fresh read of the stored flag.
                        uploadServiceHelper.updateServiceState(sync);
                        getView().trackMobileDataToggle(userSession.getProjectId(), sync);
                    }
                }, this::handleError));

        addDisposable(getView().observeMessageNotificationsAllowed()
                .observeOn(DefaultSchedulerProvider.getInstance().mainScheduler())
                .subscribe(upload -> {
                    // Same guard: only a value that differs from the stored notifications flag
                    // toggles it.
                    if (upload != userSession.isMessagingNotificationsAllowed()) {
                        userSession.toggleMessagingNotifications();
                    }
                }, this::handleError));

        addDisposable(getView().observePrivacyPolicyClicks()
                .observeOn(DefaultSchedulerProvider.getInstance().mainScheduler())
                .subscribe(new ResetConsumer(this), this::handleError));

        addDisposable(getView().observeLogout()
                .observeOn(DefaultSchedulerProvider.getInstance().mainScheduler())
                .subscribe(new UploadConsumer(this), this::handleError));

    }

    /**
     * Every subscription uses this as its error callback. It turns the loading indicator off
     * first, so an error after UploadConsumer turned loading on does not leave it showing, and
     * then passes the error to the view.
     */
    protected final void handleError(Throwable error) {
        getView().showLoading(false);
        getView().onError(error);
    }
}
