/*
 * Base login presenter that holds a required AuthService and UserSessionStore and turns view
 * events into auth actions. checkAuthentication starts authentication only when the session has no
 * email. handleAuthToken starts it on a null token and logs out otherwise, and onTokenReceived
 * shows the main content once a token arrives. logOut clears the stored session and has the view
 * restart the app.
 */
package io.velsavio.capture.sdk.feature.login;

import io.velsavio.capture.sdk.account.AuthService;
import io.velsavio.capture.sdk.base2.BasePresenter;
import io.velsavio.capture.sdk.session.UserSessionStore;
import io.velsavio.capture.sdk.util.CaptureUtils;

public abstract class LoginPresenter<V extends LoginContract.LoginViewContract<?>> extends BasePresenter<V>
        implements LoginContract.LoginPresenterContract<V> {

    private static final String TAG3 = LoginPresenter.class.getCanonicalName();
    protected final AuthService authenticationRepository;
    protected final UserSessionStore userSession;

    public LoginPresenter(V viewContract, AuthService authRepository, UserSessionStore userSession) {
        super(viewContract);

        this.authenticationRepository = CaptureUtils
                .requireNonNullWithMessage(authRepository, "authenticationRepository cannot be null");
        this.userSession = CaptureUtils
                .requireNonNullWithMessage(userSession, "userSession cannot be null");
    }

    @Override
    public final AuthService getAuthRepository() {
        return authenticationRepository;
    }

    @Override
    public final void startSignUp() {
        // The session flag is set before the view switches, so it is already stored when sign-up
        // shows.
        userSession.setSignupInProgress(true);
        getView().showSignUp();
    }

    @Override
    public final void registerListener(BaseLoginActivity context) {
        authenticationRepository.addListener(context);
    }

    @Override
    public final void unregisterListener(BaseLoginActivity context) {
        authenticationRepository.removeListener(context);
    }

    @Override
    public final void checkAuthentication(final BaseLoginActivity context) {
        // A stored email is treated as signed in and nothing starts; only a null email starts
        // authentication from the given activity.
        if (userSession.getEmail() == null) {
            authenticationRepository.initiateAuthentication(context);
        }
    }

    /**
     * Starts the authentication flow when no token is given, otherwise logs out of the {@link AuthService}
     * @param context - activity the authentication flow is started from
     */
    @Override
    public final void handleAuthToken(String authToken, final BaseLoginActivity context) {
        if (authToken == null) {
            authenticationRepository.initiateAuthentication(context);
        } else {
            authenticationRepository.logout();
        }
    }

    /**
     * Processes result from authentication flow
     */
    @Override
    public final void onTokenReceived(String token) {
        // A null token only logs an error; the view is not touched, so any loading indicator stays
        // as it was.
        if (token == null) {
            logger.error(TAG3, ".processAuthenticationFinished() - token is null - something went very wrong");
        } else {
            getView().showLoading(false);

            getView().showMainContent();
        }
    }

    @Override
    public final void logOut() {
        // clear whole user session
        userSession.clearUserData();

        // The restart comes after the clear, so the relaunched app finds no user data.
        getView().restartApp();
    }
}
