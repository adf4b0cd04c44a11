/*
 * Reports each removeAccount issued in finishLogin to the flow callback. run() calls onComplete
 * without reading the future, so onComplete fires once per removed account.
 */
package io.velsavio.capture.sdk.account;

import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;

final class LogoutCallback implements AccountManagerCallback {

    private final AuthAccountManager.AuthFlowCallback listener;

    private LogoutCallback(AuthAccountManager.AuthFlowCallback listener) {
        this.listener = listener;
    }

    public static AccountManagerCallback create(AuthAccountManager.AuthFlowCallback listener) {
        return new LogoutCallback(listener);
    }

    @Override
    public final void run(AccountManagerFuture future) {
        listener.onComplete();
    }
}
