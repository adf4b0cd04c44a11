/*
 * Decides where the startup screen goes and reacts to the auth service's results. The activity's
 * onCreate calls checkAuthentication, which picks the splash timer, the spinner or navigating on
 * at once. replaceAccount and initiateAuthentication register this presenter as a listener before
 * handing off to the auth service. Every listener callback except a null token unregisters it.
 */
package com.gartezo.velsavio.feature.startup;

import io.velsavio.capture.sdk.account.AuthService;
import io.velsavio.capture.sdk.account.AuthStateListener;
import io.velsavio.capture.sdk.account.TokenHolder;
import io.velsavio.capture.sdk.base2.BasePresenter;
import io.velsavio.capture.sdk.config.MetadataRepository;
import io.velsavio.capture.sdk.session.UserSessionStore;
import io.velsavio.capture.sdk.util.CaptureUtils;

public class StartupPresenterImpl extends BasePresenter<StartupContract.StartupView> implements StartupContract.StartupPresenter, AuthStateListener {

    private static final String TAG = StartupPresenterImpl.class.getSimpleName();
    private final TokenHolder authenticator;
    private final AuthService authentication;
    private final MetadataRepository metadataRepository;
    private final UserSessionStore userSession;

    public StartupPresenterImpl(StartupContract.StartupView view,
                                AuthService authentication,
                                MetadataRepository metadataRepository,
                                TokenHolder authenticator,
                                UserSessionStore userSession) {
        super(view);
        this.authenticator = CaptureUtils.requireNonNullWithMessage(authenticator, "authentication cannot be null");
        this.authentication = CaptureUtils.requireNonNullWithMessage(authentication, "authentication cannot be null");
        this.metadataRepository = CaptureUtils.requireNonNullWithMessage(metadataRepository, "metadataRepository preferences cannot be null");
        this.userSession = CaptureUtils.requireNonNullWithMessage(userSession, "userSession cannot be null");
    }

    @Override
    public final void checkAuthentication() {
        // The splash background is shown whenever cached metadata exists, whatever the routing
        // below decides.
        if (metadataRepository.getCachedMetadata() != null) {
            getView().showSplashBackground();
        }
        // Only a missing identifier or signup mode can hold the user on this screen, and then only
        // on first launch: a required splash starts the timer, otherwise the spinner shows.
        // Anything else falls through to navigateNext. For example, an identifier that is present
        // outside signup mode navigates at once, and so does a null identifier on a later launch.
        if ((authenticator.getIdentifier() == null) || (getView().isSignupMode())) {
            if (metadataRepository.isSplashScreenRequired() && userSession.isFirstLaunch()) {
                getView().startTimer();
                return;
            } else if (userSession.isFirstLaunch()) {
                // The spinner is reset before it is shown, so it starts from its default alpha,
                // scale and offset.
                getView().resetSpinner();
                getView().showSpinner();
                return;
            }
        }
        getView().navigateNext();
    }

    @Override
    public final void replaceAccount(StartupActivity view) {
        // The listener is added before the call, so a result reported during replaceAccount still
        // reaches this presenter.
        authentication.addListener(this);
        authentication.replaceAccount(view);
    }

    @Override
    public final void initiateAuthentication(StartupActivity view) {
        authentication.addListener(this);
        authentication.initiateAuthentication(view);
    }

    @Override
    public final void onTokenReceived(String authToken) {
        // A null token leaves the listener registered and shows the server error, which sends the
        // user to login.
        if (authToken == null) {
            AppLog.error(TAG, ".onVelsavioAuthenticatorFinished() - authToken is null. Restarting Authentication");
            getView().showServerError();
        } else {
            authentication.removeListener(this);
            // A stored project leads to the main screen. Without one the user goes to join a
            // project first.
            if (userSession.getProjectId() != null) {
                getView().openMainScreen();
            } else {
                getView().openJoinProject();
            }
        }
    }

    @Override
    public final void onCancelled() {
        authentication.removeListener(this);
        getView().close();
    }

    @Override
    public final void onLoggedOut() {
        authentication.removeListener(this);
    }
}
