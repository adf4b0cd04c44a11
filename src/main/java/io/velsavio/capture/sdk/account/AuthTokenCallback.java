/*
 * Handles the getAuthToken result requested by fetchAuthToken. fetchAuthToken records
 * selectedAccount before the request, so this callback can read that account's stored user id. On
 * success the token is saved in the session and broadcast to listeners. Cancellation maps to
 * notifyCancelled, and authenticator or I/O failures broadcast a null token.
 */
package io.velsavio.capture.sdk.account;

import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.os.Bundle;

import java.io.IOException;

/**
 * Receives the result from AccountManager.getAuthToken
 */
final class AuthTokenCallback implements AccountManagerCallback {

    private final AuthAccountManager authService;

    private AuthTokenCallback(final AuthAccountManager authService) {
        this.authService = authService;
    }

    public static AccountManagerCallback create(final AuthAccountManager authService) {
        return new AuthTokenCallback(authService);
    }

    @Override
    public final void run(AccountManagerFuture future) {
        final Bundle result;
        try {
            result = (Bundle) future.getResult();
        } catch (OperationCanceledException e) {
            authService.logger.errorWithCause(AuthAccountManager.TAG, "mGetAuthTokenCallback - OperationCanceledException caught while getting results", e);
            authService.notifyCancelled();
            return;
        } catch (AuthenticatorException e) {
            authService.logger.errorWithCause(AuthAccountManager.TAG, "mGetAuthTokenCallback - AuthenticatorException caught while getting results", e);
            authService.notifyTokenReceived(null);
            return;
        } catch (IOException e) {
            authService.logger.errorWithCause(AuthAccountManager.TAG, "mGetAuthTokenCallback- IOException caught while getting results", e);
            authService.notifyTokenReceived(null);
            return;
        }
        // Bundle.getString returns null when the key is absent, so listeners may still receive
        // null on this success path.
        final String authToken = result.getString(AccountManager.KEY_AUTHTOKEN);
        authService.userSession.setEmail(authToken);
        // The user id is read from the account's user data only when LoginCallback or an earlier
        // run left it null. An existing value is kept as it is and is not written to the session
        // again.
        if (authService.userId == null) {
            authService.userId = authService.accountManager.getUserData(authService.selectedAccount, "velsavioUserId");
            authService.userSession.setUserId(authService.userId);
        }
        authService.notifyTokenReceived(authToken);
    }
}
