/*
 * Hosts the Facebook sign-in flow and error display for login fragments. onCreate initializes the
 * Facebook SDK and obtains the callback and login managers. startFacebookLogin requests read
 * permissions, and onActivityResult hands Facebook request codes to the callback manager. After
 * startTokenTracking, a token change triggers a Graph "me" request whose result reaches
 * onFacebookUserLoaded through FacebookProfileCallback and then the presenter. The contract's view
 * methods turn presenter outcomes into snackbars or calls on the listener set in onAttach, and
 * onDestroy drops the tracker.
 */
package io.velsavio.capture.sdk.feature.authentication.facebook;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;

import io.velsavio.capture.sdk.R;
import io.velsavio.capture.sdk.base2.BaseFragment;
import io.velsavio.capture.sdk.data.api.json.user.User;
import io.velsavio.capture.sdk.feature.authentication.OnAuthenticationListener;
import io.velsavio.capture.sdk.util.analytics.Analytics;

import java.util.Arrays;

import org.json.JSONObject;

public abstract class BaseAuthenticationFragment<P extends AuthenticationContract.Presenter>
        extends BaseFragment<P> implements AuthenticationContract.View2<P> {

    public static final String TAG = BaseAuthenticationFragment.class.getName();

    // facebook integration
    private CallbackManager callbackManager;
    /**
     * Fetched in onCreate, so startFacebookLogin must not be called before then.
     */
    private LoginManager loginManager;
    /**
     * Created lazily by startTokenTracking and set back to null by stopTokenTracking; null means
     * no tracking is in place.
     */
    private AccessTokenTracker accessTokenTracker;

    /**
     * The host activity, cast in onAttach; it receives the success and code-expiry events.
     */
    protected OnAuthenticationListener authenticationListener;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The SDK is initialized with the application context before the Facebook objects below
        // are obtained.
        FacebookSdk.sdkInitialize(getActivity().getApplicationContext());
        callbackManager = CallbackManager.Factory.create();
        loginManager = LoginManager.getInstance();
    }

    @Override
    public void onViewCreated(final View rootView, final Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        // The drawable background is applied only when the toolbar is shown and the presenter
        // reports credentials as enabled.
        if (!shouldHideToolbar() && presenter.isCredentialsEnabled()) {
            ViewCompat.setBackground(rootView, ResourcesCompat.getDrawable(getResources(),
                    R.drawable.background, getActivity().getTheme()));
        }
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        // A host that does not implement the listener fails at attach time, with a message naming
        // its activity class, instead of at first use.
        try {
            authenticationListener = (OnAuthenticationListener) context;
        } catch (ClassCastException exception) {
            throw new ClassCastException(getActivity().getClass().getSimpleName() +
                    " must implement OnAuthenticationListener");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops any active tracker so token changes no longer reach this fragment after it is
        // destroyed.
        stopTokenTracking();
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Offer results to FB, only if they possess the originating request codes
        if (FacebookSdk.isFacebookRequestCode(requestCode)) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }


    /**
     * Hook for subclasses; returning true skips the background set in onViewCreated.
     */
    protected boolean shouldHideToolbar() {
        return false;
    }

    @Override
    public final void onAuthSuccess(
            final User user, final String uuid) {
        authenticationListener.onAuthenticated(user, uuid);
    }

    @Override
    public final void showCodeExpiredError() {
        // Unlike the other error methods, this one also notifies the host listener after showing
        // the message.
        showSnackbar(getString(R.string.velsavio_login_error_code_expired), getView());
        authenticationListener.onCodeExpired();
    }

    @Override
    public final void showAuthCodeError() {
        showSnackbar(getString(R.string.velsavio_auth_code_error), getView());
    }

    @Override
    public final void showConflictError() {
        showSnackbar(getString(R.string.velsavio_login_error_conflict), getView());
    }

    @Override
    public final void showLoginError() {
        showSnackbar(getString(R.string.velsavio_login_error), getView());
    }

    @Override
    public final void showCredentialsError() {
        showSnackbar(getString(R.string.velsavio_login_error_credentials), getView());
    }

    @Override
    public final void showFacebookError() {
        showSnackbar(getString(R.string.velsavio_auth_facebook_error), getView());
    }

    @Override
    public final void showErrorMessage(String message) {
        showSnackbar(message, getView());
    }

    @Override
    public final void startFacebookLogin() {
        Analytics.getInstance().trackEvent(Analytics.TrackerType.APP_TRACKER,
                R.string.ga_category_root,
                R.string.ga_action_account,
                R.string.ga_label_facebook_signup,
                R.string.sa_event_type_auth_facebook_signup);
        // Passes this fragment as the caller, so the login result comes back through its
        // onActivityResult.
        loginManager.logInWithReadPermissions(BaseAuthenticationFragment.this,
                Arrays.asList("email", "public_profile", "user_birthday"));
    }

    protected final void startTokenTracking() {
        // Repeated calls keep the existing tracker, so at most one tracker is held per fragment.
        if (accessTokenTracker == null) {
            accessTokenTracker = new AccessTokenTracker() {
                @Override
                protected final void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {
                    // Shows loading before the asynchronous Graph call; loginWithFacebook in the
                    // presenter later hides it when the login finishes.
                    showLoading(true);
                    final GraphRequest request =
                            GraphRequest.newMeRequest(currentAccessToken, FacebookProfileCallback.create(BaseAuthenticationFragment.this, currentAccessToken));
                    final Bundle params = new Bundle();
                    // Requests only the email field of the profile.
                    params.putString("fields", "email");
                    request.setParameters(params);
                    request.executeAsync();
                }
            };
        }
    }

    protected final void stopTokenTracking() {
        // A second call finds null and does nothing.
        if (accessTokenTracker != null) {
            accessTokenTracker.stopTracking();
            accessTokenTracker = null;
        }
    }

    // Hands the loaded Facebook profile to the presenter while a listener is attached
    void onFacebookUserLoaded(final AccessToken accessToken, final JSONObject user) {
        // A null profile is dropped as well, and the presenter is not called.
        if (user != null && authenticationListener != null) {
            presenter.loginWithFacebook(user, accessToken);
        }
    }

    protected final void setupToolbar(final View rootView, String title, View.OnClickListener navClickListener) {
        final Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(navClickListener);
        ((TextView) toolbar.findViewById(R.id.toolbar_title)).setText(title);
        // The host must be an AppCompatActivity. The action bar calls follow setSupportActionBar
        // so that they act on this toolbar, whose toolbar_title text replaces the built-in title.
        final AppCompatActivity activity = (AppCompatActivity) getActivity();
        activity.setSupportActionBar(toolbar);
        activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
}
