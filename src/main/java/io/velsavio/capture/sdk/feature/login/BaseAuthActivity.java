package io.velsavio.capture.sdk.feature.login;

import io.velsavio.capture.sdk.account.AuthStateListener;
import io.velsavio.capture.sdk.base2.BaseFragment;

/**
 * Fragment-based screen that listens for auth state while resumed.
 */
public abstract class BaseAuthActivity<P extends AuthContract.AuthPresenterContract<?>> extends BaseFragment<P>
        implements AuthStateListener, AuthContract.AuthViewContract<P> {


    /**
     * {@link AuthStateListener} implementation method, notifies the presenter when a token was received
     * @param authToken received token, ignored when null
     */
    @Override
    public final void onTokenReceived(String authToken) {
        if (authToken != null) {
            presenter.reload();
        }
    }

    /**
     * Logout and cancel events are ignored here.
     */
    @Override
    public final void onLoggedOut() {
    }

    @Override
    public final void onCancelled() {
    }

    /**
     * Registered in onResume and removed in onPause, so the listener is only attached while in the
     * foreground.
     */
    @Override
    public void onResume() {
        super.onResume();
        presenter.registerListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.unregisterListener(this);
    }
}
