/*
 * Drives the sign-in choice screen: it reads two metadata flags for the fragment, runs the
 * anonymous login and builds the ADAL helper on demand. login subscribes to the anonymous login on
 * the io scheduler and delivers on the main scheduler, ending either in the view's showUser or on
 * an error path. getAdalHelper keeps one AuthUtil once construction succeeds and reports failures
 * to the view.
 */
package io.velsavio.capture.sdk.feature.authentication.selection;

import io.velsavio.capture.sdk.account.AuthService;
import io.velsavio.capture.sdk.account.AuthUtil;
import io.velsavio.capture.sdk.feature.authentication.facebook.BaseAuthenticationPresenter;
import io.velsavio.capture.sdk.config.MetadataRepository;
import io.velsavio.capture.sdk.session.UserSessionStore;
import io.velsavio.capture.sdk.util.CaptureUtils;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

public class AuthSelectionPresenter extends BaseAuthenticationPresenter<AuthSelectionContract.View2> implements AuthSelectionContract.Presenter {

    private AuthUtil.Callback adalCallback = new AuthUtil.Callback() {
    };
    private AuthUtil adalHelper;
    private static final String TAG = AuthSelectionPresenter.class.getCanonicalName();

    public AuthSelectionPresenter(AuthSelectionContract.View2 view2, AuthService authenticator, MetadataRepository repository, UserSessionStore userSession) {
        super(view2, authenticator, repository, userSession);
    }

    @Override
    public void login() {
        // The loading indicator is switched off inside the success handler before the checks, so
        // it is also off when one of them fails.
        getView().showLoading(true);
        // Failures of the login stream itself go to onLoginError, and the subscription is
        // registered through addDisposable.
        addDisposable(authRepository
                .loginAnonymously()
                .subscribeOn(reporter.ioScheduler())
                .observeOn(reporter.mainScheduler())
                .subscribe(user -> {
                            try {
                                getView().showLoading(false);

                                // A user without a UUID throws here and goes to the view's onError
                                // rather than onLoginError, as does any other exception in this
                                // block.
                                CaptureUtils.requireNonNullWithMessage(user.getUuid(), "userId cannot be null");

                                // The session is reset only after the UUID check has passed.
                                userSession.resetSession();

                                getView().showUser(user);
                            } catch (Exception e) {
                                    getView().onError(e);
                            }
                        }
                        ,this::onLoginError));
    }

    @Override
    public boolean startAdalLogin() {
        // The fragment plays its background video only when this is true.
        return metadataRepository.isAuthenticatorBackgroundVideo();
    }

    @Override
    public boolean startSignUp() {
        // When this is true, the fragment tears AuthUtil down on any activity result.
        return metadataRepository.isAdalOnly();
    }

    @Override
    public AuthUtil getAdalHelper() {

        // The field stays null after a failed construction, so the next call tries again and
        // reports the error again; callers can receive null.
        if (adalHelper == null) {
            try {
                adalHelper = new AuthUtil();
            } catch (NoSuchAlgorithmException | UnsupportedEncodingException | InvalidKeySpecException e) {
                logger.errorWithCause(TAG, ".getAdalHelper() - error acquiring token from the authenticator - returning", e);
                getView().showAdalError();
            }
        }
        return adalHelper;
    }
}
