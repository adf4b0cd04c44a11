/*
 * Runs the sign-in flow and, when started by AccountManager, answers the
 * AccountAuthenticatorResponse from the launching intent with a result or a cancellation. Every
 * screen change (auth selection, login, signup, code verification, forgot password) is posted as a
 * SHOW_FRAGMENT message whose Bundle holds a fragment tag and a back-stack flag.
 * FragmentMessageHandler then builds or reuses that fragment and swaps it into the container.
 * Fragment callbacks from OnAuthenticationListener log analytics and choose the next screen, while
 * user data goes to the presenter and the outcome leaves through setAuthResult and finishAuth. A
 * deep-link URL under the configured prefix opens straight at forgot password, carrying a reset
 * code cut from the URL.
 */
package io.velsavio.capture.sdk.feature.authentication;

import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import io.velsavio.capture.sdk.Velsavio;
import io.velsavio.capture.sdk.R;
import io.velsavio.capture.sdk.base2.BaseActivity;
import io.velsavio.capture.sdk.data.api.json.user.User;
import io.velsavio.capture.sdk.feature.authentication.forgotpassword.ForgotPasswordFragment;
import io.velsavio.capture.sdk.feature.authentication.login.LoginFragment;
import io.velsavio.capture.sdk.feature.authentication.selection.AuthSelectionFragment;
import io.velsavio.capture.sdk.feature.authentication.signup.SignupFragment;
import io.velsavio.capture.sdk.feature.authentication.verification.VerificationFragment;
import io.velsavio.capture.sdk.util.CaptureUtils;
import io.velsavio.capture.sdk.util.analytics.Analytics;
import io.velsavio.capture.sdk.handler.ActivityBoundHandler;

public class AuthenticationActivity extends BaseActivity<AuthenticationContract.AuthView>
        implements AuthenticationContract.AuthPresenter, OnAuthenticationListener {

    private static final String TAG = AuthenticationActivity.class.getCanonicalName();

    @Override
    protected final int getLayoutId() {
        return R.layout.activity_auth;
    }

    /**
     * Every show method posts to this handler instead of using the FragmentManager directly;
     * onResume binds it to this activity and onPause unbinds it.
     */
    private FragmentMessageHandler handler = new FragmentMessageHandler();
    private View container;
    /**
     * Set at the end of onCreate and cleared in onResume; while it is true, a handled fragment
     * switch also fades in auth_selection_wrapper.
     */
    private boolean animateEntry;
    private String accountName;
    private String accountType;
    private String authType;
    /**
     * Reset code cut from a deep-link URL; when non-null, the forgot-password fragment receives it
     * and opens without slide animation.
     */
    private String passwordResetCode;
    /**
     * Saved and restored with instance state; when non-null, the verification fragment receives it
     * and opens without slide animation.
     */
    private String authVerifyCode;
    /**
     * Extras of the last non-null intent given to setAuthResult; while it stays null, finishAuth
     * answers the authenticator with a cancel error instead of a result.
     */
    private Bundle result;
    /**
     * Null unless AccountManager started this screen; it is set to null after one onResult or
     * onError, so the request is answered at most once.
     */
    private AccountAuthenticatorResponse accountAuthenticatorResponse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // An existing session ends the screen at once; the authenticator response has not been
        // read from the intent yet, so finishAuth reports nothing to AccountManager on this path.
        if (presenter.isAlreadyAuthenticated()) {
            finishAuth();
        } else {

            setContentView(R.layout.activity_auth);

            container = findViewById(R.id.container);
            if (container != null) {
                // A transparent custom theme clears the container background. Otherwise the SDK
                // drawable is set only when the presenter asks for the default, and in any other
                // case the layout's own background stays.
                if (presenter.hasCustomTheme() && presenter.isBackgroundTransparent()) {
                    ViewCompat.setBackground(container, (Drawable) null);
                } else if(presenter.hasDefaultBackground()) {
                    Drawable backgroundDrawable = ContextCompat.getDrawable(AuthenticationActivity.this,
                            R.drawable.background);
                    ViewCompat.setBackground(container, backgroundDrawable);
                }
            }

            accountAuthenticatorResponse = getIntent().getParcelableExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE);
            if (accountAuthenticatorResponse != null) {
                // Tells AccountManager the request continues in this UI; the final answer comes
                // later from finishAuth or dismissAuth.
                accountAuthenticatorResponse.onRequestContinued();
            }

            // accountName is passed to every fragment built by the handler; accountType and
            // authType may be left null here and filled in later by handleAuthIntent.
            this.accountName = getIntent().getStringExtra("acc_name");
            this.accountType = getIntent().getStringExtra("acc_type");
            this.authType = getIntent().getStringExtra("auth_type");

            String sessionId = Velsavio.getInstance().sessionId;
            // A pending session id from the shared instance is shown once in a snackbar, then
            // cleared so a later launch does not show it again.
            if (sessionId != null) {
                showSnackbar(sessionId, container);
                Velsavio.getInstance().sessionId = null;
            }

            // A deep link opens forgot password directly. Any other launch starts at auth
            // selection without a back-stack entry, so back on that screen is handled by
            // onBackPressed as a cancel.
            if (isAuthIntent(getIntent())) {
                handleAuthIntent(getIntent());
            } else {
                Message msg = handler.obtainMessage(FragmentMessageHandler.SHOW_FRAGMENT);
                msg.setData(buildFragmentArgs("authSelect", false));
                handler.sendMessage(msg);
            }

            this.animateEntry = true;
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // A running instance re-checks for an existing session; otherwise it reacts only to deep
        // links, and a plain relaunch keeps the current screen.
        if (presenter.isAlreadyAuthenticated()) {
            finishAuth();
        } else {
            if (isAuthIntent(intent)) {
                handleAuthIntent(intent);
            }
        }
    }

    @Override
    public void onBackPressed() {
        showLoading(false);

        // Back on the visible selection screen cancels the whole flow and answers the
        // authenticator. On any other screen the default handling pops the back stack, for example
        // from login back to selection.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("authSelect");
        if (fragment != null && fragment.isVisible()) {
            dismissAuth();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The keyboard is hidden first so it does not stay open over the screen that back
            // reveals.
            CaptureUtils.hideKeyboard(getCurrentFocus());
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        animateEntry = false;
        // dispatchMessage does nothing when it is handed a null activity, so fragment switches
        // only run against an activity that is attached here.
        handler.attach(this);
    }

    @Override
    protected void onPause() {
        handler.detach();
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("acc_name", accountName);
        outState.putString("acc_type", accountType);
        // Both codes are kept so a recreated verification or forgot-password fragment gets the
        // same code and again skips its slide animation.
        outState.putString("authVerifyCode", authVerifyCode);
        outState.putString("passwordResetCode", passwordResetCode);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        this.accountName = savedInstanceState.getString("acc_name");
        this.accountType = savedInstanceState.getString("acc_type");
        this.authVerifyCode = savedInstanceState.getString("authVerifyCode");
        this.passwordResetCode = savedInstanceState.getString("passwordResetCode");
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Passes the authentication result on to the presenter.
     */
    private void setAccountResult(Intent intent, int event) {
        // addingNewAccount is read from the launching intent, not the one passed in, and defaults
        // to false; event is 0 from onAuthenticated and 2 from onUserAuthenticated.
        final boolean newAccount = getIntent().getBooleanExtra("addingNewAccount", false);
        presenter.handleAccountResult(intent, event, newAccount);
    }

    @Override
    public final void onSignupStarted() {
        // Analytics event
        Analytics.getInstance().trackEvent(
                Analytics.TrackerType.APP_TRACKER,
                R.string.ga_category_root,
                R.string.ga_action_account,
                R.string.ga_label_velsavio_register,
                R.string.sa_event_type_auth_velsavio_register);
    }

    @Override
    public final void onForgotPasswordRequested() {
        // Analytics event
        Analytics.getInstance().trackEvent(
                Analytics.TrackerType.APP_TRACKER,
                R.string.ga_category_root,
                R.string.ga_action_account,
                R.string.ga_label_velsavio_forgot_password,
                R.string.sa_event_type_auth_velsavio_forgot_password);

        // Requested from inside the flow, forgot password goes on the back stack, so back returns
        // to the screen that asked for it.
        showForgotPassword(true);
    }

    @Override
    public final void onMoveToLogin() {
        showLogin();
    }

    @Override
    public final void onSignupComplete() {
        // Analytics event
        Analytics.getInstance().trackSignup();
        // Signup completion and login success both lead to code verification and are both tracked
        // as a signup event.
        showAuthCodeVerification();
    }

    @Override
    public final void onLoginSucceeded() {
        // Analytics event
        Analytics.getInstance().trackSignup();
        showAuthCodeVerification();
    }

    @Override
    public final void onLoginSelected() {
        // Analytics event
        Analytics.getInstance().trackEvent(
                Analytics.TrackerType.APP_TRACKER,
                R.string.ga_category_root,
                R.string.ga_action_account,
                R.string.ga_label_velsavio_login,
                R.string.sa_event_type_auth_velsavio_login);
        showLogin();
    }

    @Override
    public final void onSignUpSelected() {
        // Analytics event
        Analytics.getInstance().trackSignup();
        showSignup();
    }

    /**
     * Only logs the analytics event; this method changes no screen.
     */
    @Override
    public final void onAnonymousLoginSelected() {
        // Analytics event
        Analytics.getInstance().trackEvent(
                Analytics.TrackerType.APP_TRACKER,
                R.string.ga_category_root,
                R.string.ga_action_account,
                R.string.ga_label_anonymous_register,
                R.string.sa_event_type_auth_anonymous_registration);
    }

    /**
     * Only logs the analytics event; this method changes no screen.
     */
    @Override
    public final void onAdalLoginSelected() {
        // Analytics event
        Analytics.getInstance().trackEvent(
                Analytics.TrackerType.APP_TRACKER,
                R.string.ga_category_root,
                R.string.ga_action_account,
                R.string.ga_label_adal_signup,
                R.string.sa_event_type_auth_adal_signup);
    }

    @Override
    public final void showSignup() {
        Message msg = handler.obtainMessage(FragmentMessageHandler.SHOW_FRAGMENT);
        msg.setData(buildFragmentArgs("signupFragment", true));
        handler.sendMessage(msg);
    }

    private void showAuthCodeVerification() {
        Message msg = handler.obtainMessage(FragmentMessageHandler.SHOW_FRAGMENT);
        msg.setData(buildFragmentArgs("authCodeVerificationFragment", true));
        handler.sendMessage(msg);
        // Loading is switched off as soon as the switch is posted, not when the new fragment is
        // shown.
        showLoading(false);
    }

    private void showLogin() {
        Message msg = handler.obtainMessage(FragmentMessageHandler.SHOW_FRAGMENT);
        msg.setData(buildFragmentArgs("loginFragment", true));
        handler.sendMessage(msg);
    }

    private void showForgotPassword(boolean addToBackStack) {
        Message msg = handler.obtainMessage(FragmentMessageHandler.SHOW_FRAGMENT);
        msg.setData(buildFragmentArgs("forgotPasswordFragment",  addToBackStack));
        handler.sendMessage(msg);
        showLoading(false);
    }

    /**
     * Packs the two values that FragmentMessageHandler reads: the tag finds or picks the fragment
     * to build, and keepInStack adds the transaction to the back stack.
     */
    private static Bundle buildFragmentArgs(String fragmentTag, boolean addToBackStack) {
        final Bundle args = new Bundle();
        args.putString("fragmentTag", fragmentTag);
        args.putBoolean("keepInStack", addToBackStack);
        return args;
    }

    private boolean isAuthIntent(Intent intent) {
        boolean result = false;
        // A null intent, null data or data without the prefix or with nothing after it yields false.
        if (intent != null) {
            String url = intent.getDataString();
            String filterPrefix = getAuthIntentPrefix();
            // At least two characters must follow the prefix because handleAuthIntent drops one
            // separator character. For example, with a 20-character prefix a 21-character URL is
            // rejected and a 22-character URL yields a one-character code.
            if (url != null && url.startsWith(filterPrefix) && url.length() > filterPrefix.length() + 1) {
                result = true;
            }
        }
        return result;
    }

    /**
     * The caller must have checked isAuthIntent first; the substring below relies on the URL being
     * non-null and longer than the prefix.
     */
    private void handleAuthIntent(Intent intent) {
        String url = intent.getDataString();
        String filterPrefix = getAuthIntentPrefix();

        // Defaults are filled only when the launching intent gave none: the account type comes
        // from the presenter and the token type is a full-access one.
        if (accountType == null) {
            accountType = presenter.getAccountType();
        }

        if (authType == null) {
            authType = "velsavio_auth_token_full_access";
        }

        // Skips the separator after the prefix; with a 20-character prefix and a 25-character URL,
        // the code is the last 4 characters.
        passwordResetCode = url.substring(filterPrefix.length() + 1);
        // Kept on the back stack unless the presenter asks to skip it.
        showForgotPassword(!presenter.shouldSkipBackStack());
    }

    private String getAuthIntentPrefix() {
        String scheme = getString(R.string.velsavio_auth_intent_filter_schema);
        String host = getString(R.string.velsavio_auth_intent_filter_host);
        String pathPrefix = getString(R.string.velsavio_auth_intent_filter_path_prefix);
        // Joined as scheme, "://", host and path prefix, with no separator inserted before the
        // path prefix.
        return scheme + "://" + host + pathPrefix;
    }


    @Override
    public final void onAuthenticated(User user, String errorMessage) {

        // create the result bundle to return to the authenticator
        final Intent res = new Intent();
        // The result carries account name, type, token and user id. The user is stored, the result
        // goes to the presenter as event 0, and only after that is completeLogin called with the
        // error message.
        res.putExtra(AccountManager.KEY_ACCOUNT_NAME, user.getEmail());
        res.putExtra(AccountManager.KEY_ACCOUNT_TYPE, accountType);
        res.putExtra(AccountManager.KEY_AUTHTOKEN, user.getSessionAuthToken());
        res.putExtra("velsavioUserId", user.getUuid());

        // Store the user
        presenter.saveUser(user);

        setAccountResult(res, 0);

        presenter.completeLogin(errorMessage);
    }

    @Override
    public final void onUserAuthenticated(User user) {

        // create the result bundle to return to the authenticator
        final Intent res = new Intent();
        // Only the token and user id are returned here, as event 2; the user is not stored and
        // completeLogin is not called.
        res.putExtra(AccountManager.KEY_AUTHTOKEN, user.getSessionAuthToken());
        res.putExtra("velsavioUserId", user.getUuid());

        setAccountResult(res, 2);
    }

    @Override
    public final void onCodeExpired() {
        // An expired code behaves like back: it returns to the previous fragment, or cancels the
        // flow if selection is visible.
        onBackPressed();
    }

    @Override
    public final void onAnonymousSessionRestored() {
        dismissAuth();
    }

    @Override
    public final void migrateQueue(String sessionAuthToken) {
        Velsavio.migrateQueue(this, sessionAuthToken);
    }

    /**
     * The flow was cancelled: the authenticator is told and the screen closes.
     */
    @Override
    public final void onCancelled() {
        dismissAuth();
    }

    private void dismissAuth() {
        if (accountAuthenticatorResponse != null) {
            // report the cancellation back to the AccountManager
            accountAuthenticatorResponse.onError(AccountManager.ERROR_CODE_CANCELED, "canceled");
            // Cleared so a later finishAuth cannot answer the same request a second time.
            accountAuthenticatorResponse = null;
        }
        close();
        // Passing 0, 0 turns off the closing transition animation.
        overridePendingTransition(0, 0);
    }

    @Override
    public final void setAuthResult(Intent intent) {
        if (intent != null) {
            // Only the extras are kept for the authenticator; a null intent leaves any earlier
            // result in place, but RESULT_OK is still set with no data.
            result = intent.getExtras();
        }
        setResult(RESULT_OK, intent);
    }

    @Override
    public final void finishAuth() {
        // Answers the authenticator once, using the extras saved by setAuthResult, or a cancel
        // error when no extras were saved.
        if (accountAuthenticatorResponse != null) {
            if (result != null) {
                accountAuthenticatorResponse.onResult(result);
            } else {
                accountAuthenticatorResponse.onError(AccountManager.ERROR_CODE_CANCELED, "canceled");
            }
            accountAuthenticatorResponse = null;
        }
        super.finish();
        overridePendingTransition(0, 0);
    }


    /**
     * Turns SHOW_FRAGMENT messages into fragment transactions on the bound activity, reading its
     * fields directly.
     */
    private static final class FragmentMessageHandler extends ActivityBoundHandler {

        @Override
        protected final void dispatchMessage(Activity activity, Message msg) {
            if (activity != null) {
                switch (msg.what) {

                    case SHOW_FRAGMENT:
                        AuthenticationActivity authenticationActivity = (AuthenticationActivity)activity;
                        Bundle bundle = msg.getData();
                        String fragmentTag = bundle.getString("fragmentTag");
                        boolean keepInStack = bundle.getBoolean("keepInStack");

                        FragmentManager fm = authenticationActivity.getSupportFragmentManager();
                        // A fragment already registered under the tag is reused as it is; only a
                        // missing one is built, each from accountName and, for verification and
                        // forgot password, the matching code.
                        Fragment fragment = fm.findFragmentByTag(fragmentTag);
                        FragmentTransaction ft = fm.beginTransaction();

                        // Slides by default. Auth selection never slides, and the two
                        // code-carrying screens slide only when their code is null, using
                        // TRANSIT_NONE otherwise.
                        boolean animate = true;
                        if (fragment == null) {
                            if (fragmentTag != null) {
                                if (fragmentTag.equals("signupFragment")) {
                                    fragment = SignupFragment.newInstance(authenticationActivity.accountName);
                                } else if (fragmentTag.equals("authSelect")) {
                                    fragment = AuthSelectionFragment.newInstance(authenticationActivity.accountName);
                                    animate = false;
                                } else if (fragmentTag.equals("loginFragment")) {
                                    fragment = LoginFragment.newInstance(authenticationActivity.accountName);
                                } else if (fragmentTag.equals("authCodeVerificationFragment")) {
                                    // For example, a restored authVerifyCode makes animate false,
                                    // so the verification screen appears with no slide and no
                                    // transition.
                                    animate = authenticationActivity.authVerifyCode == null;
                                    if (!animate) {
                                        ft.setTransition(FragmentTransaction.TRANSIT_NONE);
                                    }
                                    fragment = VerificationFragment.newInstance(authenticationActivity.accountName, authenticationActivity.authVerifyCode);
                                } else if (fragmentTag.equals("forgotPasswordFragment")) {
                                    animate = authenticationActivity.passwordResetCode == null;
                                    if (!animate) {
                                        ft.setTransition(FragmentTransaction.TRANSIT_NONE);
                                    }
                                    fragment = ForgotPasswordFragment.newInstance(authenticationActivity.accountName, authenticationActivity.passwordResetCode);
                                }
                            }
                        }

                        if (keepInStack) {
                            // Back then reverses this transaction and shows the previous fragment
                            // again.
                            ft.addToBackStack((String) null);
                        }

                        if (animate) {
                            // The four animations are enter, exit, pop-enter and pop-exit, so
                            // going back slides the opposite way.
                            ft.setCustomAnimations(R.anim.slide_in_right,
                                    R.anim.slide_out_left,
                                    R.anim.slide_in_left,
                                    R.anim.slide_out_right);
                        }
                        // The tag is set here so later findFragmentByTag calls locate this
                        // fragment, including the authSelect check in onBackPressed.
                        ft.replace(R.id.container, fragment, fragmentTag).commit();

                        if (authenticationActivity.animateEntry) {
                            Animation fadeIn = AnimationUtils.loadAnimation(authenticationActivity, android.R.anim.fade_in);
                            authenticationActivity.findViewById(R.id.auth_selection_wrapper).startAnimation(fadeIn);
                        }
                        break;
                }
            }
        }

        /**
         * The only message code handled; messages with any other what value do nothing.
         */
        static final int SHOW_FRAGMENT = 1000;
    }
}
