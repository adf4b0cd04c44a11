/*
 * Finishes the account removal started during logout. AccountManager hands back a Boolean future,
 * and listeners learn of the logout only when that value is true. Cancellation, I/O and
 * authenticator failures are logged and end the callback without notifying anyone.
 */
package io.velsavio.capture.sdk.account;

import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;

import java.io.IOException;

/**
 * Receives the result from AccountManager.removeAccount
 */
final class AccountRemovedCallback implements AccountManagerCallback {

    private final AuthAccountManager authService;

    private AccountRemovedCallback(final AuthAccountManager service) {
        this.authService = service;
    }

    public static AccountManagerCallback create(final AuthAccountManager service) {
        return new AccountRemovedCallback(service);
    }

    @Override
    public final void run(AccountManagerFuture future) {
        final boolean result;
        try {
            // The removeAccount future yields a Boolean. Each of the three caught exceptions
            // returns early, so result is assigned only on success.
            result = (Boolean) future.getResult();
        } catch (OperationCanceledException e) {
            authService.logger.errorWithCause(AuthAccountManager.TAG, "mGetAuthTokenCallback - OperationCanceledException caught while getting results", e);
            return;
        } catch (IOException e) {
            authService.logger.errorWithCause(AuthAccountManager.TAG, "mGetAuthTokenCallback- IOException caught while getting results", e);
            return;
        } catch (AuthenticatorException e) {
            authService.logger.errorWithCause(AuthAccountManager.TAG, "mGetAuthTokenCallback- AuthenticatorException caught while getting results", e);
            return;
        }
        // A false result means the account stayed in place, and no notification is sent.
        if (result) {
            authService.notifyLoggedOut();
        }
    }
}
