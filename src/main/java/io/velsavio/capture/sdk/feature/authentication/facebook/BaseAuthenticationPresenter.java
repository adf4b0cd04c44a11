/*
 * Shares the login logic behind the Facebook-capable screens. loginWithFacebook and
 * checkInternetConnection run AuthService streams on the io scheduler, deliver on the main
 * scheduler and register each subscription with addDisposable. A successful Facebook login goes
 * through onUserAuthenticated, which resets the session and reports the user to the view. Any
 * failure of that stream reaches onFacebookLoginFailed through ProfileErrorConsumer. onLoginError
 * maps API exception flags onto the view's specific error messages, and unsubscribe also hides the
 * loading indicator.
 */
package io.velsavio.capture.sdk.feature.authentication.facebook;

import com.facebook.AccessToken;

import io.velsavio.capture.sdk.account.AuthService;
import io.velsavio.capture.sdk.base2.BasePresenter;
import io.velsavio.capture.sdk.data.api.exception.ApiClientException;
import io.velsavio.capture.sdk.data.api.json.user.User;
import io.velsavio.capture.sdk.config.MetadataRepository;
import io.velsavio.capture.sdk.session.UserSessionStore;

import java.io.IOException;

import org.json.JSONObject;

import static io.velsavio.capture.sdk.util.CaptureUtils.requireNonNullWithMessage;

public abstract class BaseAuthenticationPresenter<V extends AuthenticationContract.View2<?>>
        extends BasePresenter<V> implements AuthenticationContract.Presenter<V> {

    protected final AuthService authRepository;
    protected final MetadataRepository metadataRepository;
    public final UserSessionStore userSession;

    public BaseAuthenticationPresenter(
            final V view,
            final AuthService authRepository,
            final MetadataRepository metadataRepository,
            final UserSessionStore session) {
        super(view);
        this.authRepository = requireNonNullWithMessage(authRepository, "authenticationRepository cannot be null");
        this.metadataRepository = requireNonNullWithMessage(metadataRepository, "metadataRepository cannot be null");
        this.userSession = requireNonNullWithMessage(session, "userSession cannot be null");
    }

    @Override
    public final boolean isCredentialsEnabled() {
        return metadataRepository.isAuthenticatorBackgroundImageAll();
    }

    @Override
    public final boolean isUserSessionActive() {
        return userSession.isSignupInProgress();
    }

    @Override
    public final void clearSession() {
        userSession.setSignupInProgress(false);
    }

    public final void onUserAuthenticated(final User user) {
        getView().showLoading(false);
        // The uuid is only checked here; the id sent to the view comes from the session.
        requireNonNullWithMessage(user.getUuid(), "userId cannot be null");
        userSession.resetSession();
        // Read after resetSession, so the view gets the id as it stands once the session has been
        // reset.
        final String metadataId = userSession.getUserId();
        getView().onAuthSuccess(user, metadataId);
    }

    public final void onLoginError(final Throwable error) {
        getView().showLoading(false);
        // Flags are tested in a fixed order and the first one set wins. For example, an exception
        // with both conflict and unauthorized set shows only the conflict error. Non-API errors,
        // and API errors with no flag set, go to onError.
        if (error instanceof ApiClientException) {
            final ApiClientException apiException = (ApiClientException) error;
            if (apiException.conflict) {
                getView().showConflictError();
            } else if (apiException.unauthorized) {
                getView().showCredentialsError();
            } else if (apiException.failedAttempts) {
                getView().showAuthCodeError();
            } else if (apiException.forbidden) {
                getView().showLoginError();
            } else if (apiException.locked) {
                getView().showCodeExpiredError();
            } else {
                getView().onError(apiException);
            }
        } else {
            getView().onError(error);
        }
    }

    @Override
    public final void loginWithFacebook(final JSONObject userData, final AccessToken accessToken) {
        requireNonNullWithMessage(userData, "user cannot be null");
        requireNonNullWithMessage(accessToken, "accessToken cannot be null");
        getView().showLoading(true);
        addDisposable(authRepository.loginWithFacebook(userData, accessToken)
                .subscribeOn(reporter.ioScheduler())
                .observeOn(reporter.mainScheduler())
                .subscribe(this::onUserAuthenticated, new ProfileErrorConsumer(this)));
    }

    @Override
    public final boolean isMetadataAvailable() {
        return metadataRepository.isFullAuthenticator();
    }

    @Override
    public final void unsubscribe() {
        super.unsubscribe();
        // Hides loading after the parent unsubscribe, so a cancelled request does not leave the
        // indicator visible.
        getView().showLoading(false);
    }

    @Override
    public final void checkInternetConnection() {
        addDisposable(authRepository.observeConnected()
                .subscribeOn(reporter.ioScheduler())
                .observeOn(reporter.mainScheduler())
                .subscribe(connected -> {
                    // A false value reports an IOException to the view instead of starting the
                    // flow; stream errors go to onError unchanged.
                    if (connected) {
                        getView().startFacebookLogin();
                    } else {
                        getView().onError(new IOException("Internet connection error"));
                    }
                }, error -> {
                    getView().onError(error);
                }));
    }

    // Called when the Facebook login request fails
    final void onFacebookLoginFailed() {
        getView().showLoading(false);
        getView().showFacebookError();
    }
}
