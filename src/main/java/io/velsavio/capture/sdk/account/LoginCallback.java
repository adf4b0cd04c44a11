/*
 * Handles the addAccount result started by initiateAuthentication when no account of the
 * configured type exists. The user id in the returned bundle is cached on the manager and in the
 * session. The callback then chains into fetchAuthToken for the named account, so listeners hear
 * about success only from AuthTokenCallback. Cancellation notifies onCancelled, and authenticator
 * or I/O failures send a null token.
 */
package io.velsavio.capture.sdk.account;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.os.Bundle;

import java.io.IOException;

/**
 * Receives the result from AccountManager.addAccount and then fetches the auth token
 * for the added account.
 */
final class LoginCallback implements AccountManagerCallback {

    /**
     * Kept so that the follow-up getAuthToken call runs against the same activity.
     */
    private final Activity activity;

    private final AuthAccountManager authService;

    private LoginCallback(final AuthAccountManager authService, final Activity activity) {
        this.authService = authService;
        this.activity = activity;
    }

    public static AccountManagerCallback create(final AuthAccountManager authService, final Activity activity) {
        return new LoginCallback(authService, activity);
    }

    @Override
    public final void run(AccountManagerFuture future) {
        Bundle bundle;
        try {
            bundle = (Bundle) future.getResult();
        } catch (OperationCanceledException e) {
            authService.logger.errorWithCause(AuthAccountManager.TAG, "mAddAccountCallback - OperationCanceledException caught while getting results", e);
            authService.notifyCancelled();
            return;
        } catch (AuthenticatorException e) {
            authService.logger.errorWithCause(AuthAccountManager.TAG, "mAddAccountCallback - AuthenticatorException caught while getting results", e);
            authService.notifyTokenReceived(null);
            return;
        } catch (IOException e) {
            authService.logger.errorWithCause(AuthAccountManager.TAG, "mAddAccountCallback - IOException caught while getting results", e);
            authService.notifyTokenReceived(null);
            return;
        }
        // This is assigned even when the key is missing. userId is then reset to null, so
        // AuthTokenCallback reads the id from the account's user data instead.
        authService.userId = bundle.getString("velsavioUserId");
        if (authService.userId != null) {
            authService.userSession.setUserId(authService.userId);
        }
        // The account is rebuilt from the name and type that the authenticator returned in the
        // bundle.
        authService.fetchAuthToken(activity, new Account(bundle.getString(AccountManager.KEY_ACCOUNT_NAME), bundle.getString(AccountManager.KEY_ACCOUNT_TYPE)));
    }
}
