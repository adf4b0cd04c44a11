/*
 * Handles the addAccount result started by replaceAccount, which first marks signup as in
 * progress. On success it fetches the auth token for the newly added account and leaves the
 * broadcast to AuthTokenCallback. Unlike LoginCallback, it reads no user id from the bundle. On
 * authenticator or I/O failure it broadcasts the token already stored in the session rather than
 * null, so listeners receive the token of the session being replaced.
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
 * Receives the result from the AccountManager.addAccount call made when replacing the account,
 * then fetches the auth token for the new account.
 */
final class ReplaceAccountCallback implements AccountManagerCallback {

    private final Activity activity;

    private final AuthAccountManager authService;

    private ReplaceAccountCallback(final AuthAccountManager authService, final Activity activity) {
        this.authService = authService;
        this.activity = activity;
    }

    public static AccountManagerCallback create(final AuthAccountManager authService, final Activity activity) {
        return new ReplaceAccountCallback(authService, activity);
    }

    @Override
    public final void run(AccountManagerFuture future) {
        final Bundle bundle;
        try {
            bundle = (Bundle) future.getResult();
        } catch (OperationCanceledException e) {
            authService.logger.errorWithCause(AuthAccountManager.TAG, "mReplaceAccountCallback - OperationCanceledException caught while getting results", e);
            authService.notifyCancelled();
            return;
        } catch (AuthenticatorException e) {
            authService.logger.errorWithCause(AuthAccountManager.TAG, "mReplaceAccountCallback - AuthenticatorException caught while getting results", e);
            // getEmail returns the value that AuthTokenCallback and finishLogin stored through
            // setEmail, which is the auth token.
            authService.notifyTokenReceived(authService.userSession.getEmail());
            return;
        } catch (IOException e) {
            authService.logger.errorWithCause(AuthAccountManager.TAG, "mReplaceAccountCallback - IOException caught while getting results", e);
            authService.notifyTokenReceived(authService.userSession.getEmail());
            return;
        }
        // userId is not reset here, so AuthTokenCallback keeps any id already cached and reads the
        // account's user data only when none is cached.
        authService.fetchAuthToken(activity, new Account(bundle.getString(AccountManager.KEY_ACCOUNT_NAME), bundle.getString(AccountManager.KEY_ACCOUNT_TYPE)));
    }
}
