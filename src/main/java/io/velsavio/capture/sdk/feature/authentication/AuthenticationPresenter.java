/*
 * Drives the account step of authentication. It reports stored-account and metadata flags to its
 * view and turns an account result code into a login or a new anonymous account.
 * handleAccountResult builds an AuthResult and passes it to AuthService.finishLogin, together with
 * this presenter as the callback and the user stored by saveUser. saveUser must run first for a
 * user to be included, because the field starts as null. A signup flagged in UserSessionStore is
 * consumed once by completeLogin. onComplete and onIntentReceived forward to the view's finishAuth
 * and setAuthResult.
 */
package io.velsavio.capture.sdk.feature.authentication;

import android.content.Intent;

import io.velsavio.capture.sdk.account.AuthAccountManager;
import io.velsavio.capture.sdk.account.AuthService;
import io.velsavio.capture.sdk.base2.BasePresenter;
import io.velsavio.capture.sdk.data.api.json.user.User;
import io.velsavio.capture.sdk.feature.authentication.result.AuthResult;
import io.velsavio.capture.sdk.config.MetadataRepository;
import io.velsavio.capture.sdk.session.UserSessionStore;

import java.util.Locale;
import java.util.Random;

import static io.velsavio.capture.sdk.util.CaptureUtils.isBlank;
import static io.velsavio.capture.sdk.util.CaptureUtils.requireNonNullWithMessage;

public class AuthenticationPresenter extends BasePresenter<AuthenticationContract.AuthPresenter>
        implements AuthenticationContract.AuthView, AuthAccountManager.AuthFlowCallback {

    private static final String LOG_TAG = AuthenticationPresenter.class.getSimpleName();

    // Repositories
    private final AuthService authRepository;
    private final MetadataRepository metadataRepository;

    // Model
    private final UserSessionStore session;

    /**
     * Set only by saveUser and read only by the two finishLogin branches of handleAccountResult.
     */
    private User currentUser;

    public AuthenticationPresenter(AuthenticationContract.AuthPresenter view, AuthService authRepository,
                                   MetadataRepository metadataRepository, UserSessionStore session) {
        super(view);
        // Each dependency is checked at construction, so later calls never reach a null repository
        // or session.
        this.authRepository = requireNonNullWithMessage(authRepository, "authentication repository cannot be null");
        this.metadataRepository = requireNonNullWithMessage(metadataRepository, "metadata repository cannot be null");
        this.session = requireNonNullWithMessage(session, "session cannot be null");
    }

    @Override
    public final boolean isAlreadyAuthenticated() {
        return authRepository.hasRegisteredAccount();
    }

    @Override
    public final boolean shouldSkipBackStack() {
        return authRepository.isAnonymousAccount();
    }

    @Override
    public final String getAccountType() {
        return metadataRepository.getAccountType();
    }

    @Override
    public final void completeLogin(String email) {
        // Acts only while a signup is flagged and an email is present. The flag is cleared after
        // migrateQueue, so a repeat call does nothing, and a migrateQueue that throws leaves the
        // flag set.
        if (session.isSignupInProgress() && !isBlank(email)) {
            getView().migrateQueue(email);
            session.setSignupInProgress(false);
        }
    }

    @Override
    public final void saveUser(User currentUser) {
        // May be null. It is passed unchanged to finishLogin in both login branches.
        this.currentUser = currentUser;
    }

    @Override
    public final boolean hasDefaultBackground() {
        return metadataRepository.isAuthenticatorBackgroundImage();
    }

    @Override
    public final boolean isBackgroundTransparent() {
        return metadataRepository.isAuthenticatorBackgroundVideo();
    }

    @Override
    public final boolean hasCustomTheme() {
        return metadataRepository.isFullAuthenticator();
    }

    @Override
    public final void handleAccountResult(Intent intent, int resultCode, boolean isAuthenticationEnabled) {
        // 0: account result returned, 1: cancelled, 2: create a new anonymous account
        switch (resultCode) {
            case 0: {
                // Only this branch requires an intent; the anonymous branch passes its intent on
                // unchecked.
                requireNonNullWithMessage(intent, "intent cannot be null");
                final AuthResult results = new AuthResult(intent,
                        isAuthenticationEnabled);
                // Both account name and type must be non-blank. For example, a result with no
                // account type goes to onError instead of finishLogin.
                final boolean isResultsValid = !isBlank(results.accountName) && !isBlank(results.accountType);
                if (isResultsValid) {
                    authRepository.finishLogin(
                            results, this, currentUser);
                } else {
                    getView().onError(new IllegalArgumentException("AuthenticationResultsHelper could not be validated"));
                }
                break;
            }
            case 1: {
                getView().onCancelled();
                break;
            }
            case 2: {
                // nextInt returns 0 to Integer.MAX_VALUE - 1, so adding one gives 1 to
                // Integer.MAX_VALUE without overflow; a draw of 41 gives 42.
                final int tempId = new Random().nextInt(Integer.MAX_VALUE) + 1;
                // Locale.US keeps the digits ASCII whatever the device locale; tempId 42 yields
                // anonymous-42@anonymous-account.example.
                final String accountName = String.format(Locale.US, "anonymous-%d@anonymous-account.example", tempId);
                // The configured account type also serves as the label of the anonymous result.
                final String label = metadataRepository.getAccountType();
                final AuthResult results = new AuthResult(intent, accountName, label);
                authRepository.finishLogin(
                        results, this, currentUser);
                break;
            }
            // Any other result code is ignored without telling the view.
            default:
                break;
        }
    }

    @Override
    public final void onComplete() {
        getView().finishAuth();
    }

    @Override
    public final void onIntentReceived(final Intent intent) {
        getView().setAuthResult(intent);
    }
}
