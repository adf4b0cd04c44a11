/*
 * Base login screen that links lifecycle and auth callbacks to the presenter. It registers with
 * the presenter as a listener in onResume, unregisters in onStop, and asks for an authentication
 * check in onStart. Tokens from onMessage or authenticateWithToken go to handleAuthToken, a
 * received token goes to onTokenReceived, and a logout goes to logOut.
 */
package io.velsavio.capture.sdk.feature.login;

import android.content.Intent;

import io.velsavio.capture.sdk.account.AuthStateListener;
import io.velsavio.capture.sdk.base2.BaseActivity;
import io.velsavio.capture.sdk.base2.StringCallback;

public abstract class BaseLoginActivity<P extends LoginContract.LoginPresenterContract<?>> extends BaseActivity<P>
        implements AuthStateListener, StringCallback, LoginContract.LoginViewContract<P> {

    public static final String TAG2 = BaseLoginActivity.class.getSimpleName();

    @Override
    public void onResume() {
        super.onResume();
        presenter.registerListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        presenter.unregisterListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs before onResume, so this check happens before the activity is registered as
        // a listener.
        presenter.checkAuthentication(this);
    }

    /**
     * {@link StringCallback} implementation method, passes the received token on to the presenter
     */
    @Override
    public final void onMessage(String s) {
        presenter.handleAuthToken(s, this);
    }

    @Override
    public final void onCancelled() {

    }

    @Override
    public final void authenticateWithToken(String authToken) {
        presenter.handleAuthToken(authToken, this);
    }

    @Override
    public final void onTokenReceived(String authToken) {
        presenter.onTokenReceived(authToken);
    }

    @Override
    public final void restartApp() {
        final Intent i = getBaseContext().getPackageManager()
                .getLaunchIntentForPackage( getBaseContext().getPackageName() );
        // NEW_TASK with CLEAR_TASK drops the existing task before the launcher activity starts,
        // and finish ends this screen as well.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
        finish();
    }

    @Override
    public final void onLoggedOut() {
        presenter.logOut();
    }

    @Override
    public final void showSignUp() {
        final Intent i = getBaseContext().getPackageManager()
                .getLaunchIntentForPackage( getBaseContext().getPackageName() );
        // Without task flags, the launcher activity opens on top of this one, carrying the sign-up
        // extra.
        i.putExtra("io.velsavio.extra.SIGNUP_MODE", true);
        startActivity(i);
    }
}
