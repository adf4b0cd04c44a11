/*
 * Renders the email-and-password login screen and sends its events to the injected presenter,
 * which calls back through the LoginContract.View2 methods to recolour fields, restyle the button
 * and report success. onViewCreated binds the views and listeners, and the handlers read those
 * bound fields, so it must run before any callback. Clicks, focus changes and the keyboard Go
 * action all end in presenter calls, and the presenter reads field text back through getEmail and
 * getPassword. Screen-level outcomes, login success and a forgot-password request, go to
 * authenticationListener from the base fragment.
 */
package io.velsavio.capture.sdk.feature.authentication.login;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.view.ViewCompat;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.velsavio.capture.sdk.R;
import io.velsavio.capture.sdk.Velsavio;
import io.velsavio.capture.sdk.feature.authentication.facebook.BaseAuthenticationFragment;
import io.velsavio.capture.sdk.util.CaptureUtils;

public class LoginFragment
        extends BaseAuthenticationFragment<LoginContract.Presenter>
        implements View.OnClickListener, View.OnFocusChangeListener, TextView.OnEditorActionListener, LoginContract.View2
{
    public static final String TAG = LoginFragment.class.getName();

    private TextInputLayout emailLayout;
    private EditText emailEdit;
    private TextInputLayout passwordLayout;
    private EditText passwordEdit;
    private Button loginButton;
    private View forgotPasswordView;
    private LinearLayout loginWithFacebookLayout;
    private View signupWithFacebookButton;

    /**
     * Stores the account name under "authAccount", the same key onViewCreated reads to prefill the
     * email field.
     */
    public static LoginFragment newInstance(String accountNameToLogin)
    {
        Bundle args = new Bundle();
        args.putString("authAccount", accountNameToLogin);

        LoginFragment fragment = new LoginFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected final int getLayoutId()
    {
        return R.layout.fragment_auth_login;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // Setup the toolbar
        setupToolbar(view, getString(R.string.velsavio_login), this);

        // Setup the email and password EditText views
        emailLayout = (TextInputLayout) view.findViewById(R.id.login_email_wrapper);
        emailEdit = (EditText) view.findViewById(R.id.login_email_edit_text);
        emailEdit.setOnFocusChangeListener(this);
        // Starts the email field in colour state 0, the same state showEmailState uses for a null
        // result.
        CaptureUtils.applyInputTextColor(emailLayout, emailEdit, 0);

        // Add the email that was used to try to login
        String username = getArguments().getString("authAccount");
        // Only a non-blank name is written, so a blank or missing argument leaves the field as it
        // is.
        if (!CaptureUtils.isBlank(username)) {
            emailEdit.setText(username);
        }

        passwordLayout = (TextInputLayout) view.findViewById(R.id.login_password_wrapper);
        passwordEdit = (EditText) view.findViewById(R.id.login_password_edit_text);
        passwordEdit.setOnFocusChangeListener(this);
        passwordEdit.setOnEditorActionListener(this);
        CaptureUtils.applyInputTextColor(passwordLayout, passwordEdit, 0);

        // Setup the login button
        loginButton = (Button) view.findViewById(R.id.btn_login);
        loginButton.setOnClickListener(this);

        // Setup the forgot password
        forgotPasswordView = view.findViewById(R.id.forgot_password);
        forgotPasswordView.setOnClickListener(this);

        // With metadata synced, the password wrapper and forgot-password link are hidden by
        // looking up the same ids again; passwordLayout and passwordEdit stay bound, so onPause,
        // onResume and getPassword still operate on the hidden field.
        if (Velsavio.getInstance().isMetadataSynced()) {
            // Hide the password EditText
            view.findViewById(R.id.login_password_wrapper).setVisibility(View.GONE);

            // Hide the forgot password
            view.findViewById(R.id.forgot_password).setVisibility(View.GONE);
        }

        loginWithFacebookLayout =
                (LinearLayout) view.findViewById(R.id.layout_login_with_facebook_button);
        loginWithFacebookLayout.setOnClickListener(this);

        signupWithFacebookButton = view.findViewById(R.id.signup_with_facebook_button);
        signupWithFacebookButton.setOnClickListener(this);
        // Set title for button
        TextView title =
                (TextView) view.findViewById(R.id.signup_with_facebook_button_text);
        title.setText(getString(R.string.velsavio_auth_login_in_with_facebook));
        ViewCompat.setImportantForAccessibility(signupWithFacebookButton, 2);

        // Token tracking starts only after every view and listener is bound; the forgot-password
        // click stops it before handing off to the listener.
        startTokenTracking();
    }

    /**
     * The password visibility toggle is switched off while paused and switched back on in
     * onResume.
     */
    @Override
    public void onPause() {
        super.onPause();
        passwordLayout.setPasswordVisibilityToggleEnabled(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        passwordLayout.setPasswordVisibilityToggleEnabled(true);
        // Each resume sets the field back to a password input without suggestions and installs the
        // masking transformation, so text revealed with the toggle is hidden again on return.
        passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_VARIATION_PASSWORD
                | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
    }

    @Override
    public void onClick(View view)
    {
        // Set only for this screen's own controls; any other view that reaches this listener falls
        // through without hiding the keyboard.
        boolean handled = false;
        if (view == loginButton)
        {
            String username = emailEdit.getText().toString();
            String password = passwordEdit.getText().toString();

            // canSubmit sees the untrimmed text, while login gets the email trimmed and the
            // password unchanged; when submission is refused, validateFields marks the failing
            // field instead.
            if (presenter.canSubmit(username, password)) {
                presenter.login(username.trim(), password);
            } else {
                presenter.validateFields(username, password);
            }

            handled = true;
        }
        else if (view == forgotPasswordView)
        {
            stopTokenTracking();
            // Tell the host that we want to move to a forgot password screen
            authenticationListener.onForgotPasswordRequested();
            handled = true;
        }
        else if (view == loginWithFacebookLayout
                || view == signupWithFacebookButton)
        {
            // Both Facebook controls only ask the presenter to check connectivity here; anything
            // further is up to the presenter.
            presenter.checkInternetConnection();

            handled = true;
        }

        if (handled) {
            CaptureUtils.hideKeyboard(view);
        }
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus)
    {
        // Losing focus validates only the field that was left; gaining focus skips the field
        // checks.
        if (!hasFocus)
        {
            if (view == emailEdit)
            {
                presenter.validateEmail();
            }
            else if (view == passwordEdit)
            {
                presenter.validatePassword();
            }
        }
        // Runs on every focus change, gained or lost, so the button style tracks the current text
        // of both fields.
        presenter.validateForm();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
    {
        // The Go key reuses the login button's click path, including canSubmit and validateFields.
        if (actionId == EditorInfo.IME_ACTION_GO)
        {
            loginButton.performClick();
            CaptureUtils.hideKeyboard(v);
        }
        // Returning false leaves the editor action unconsumed, so the default handling still runs.
        return false;
    }

    @Override
    public final void onLoginSucceeded()
    {
        // Tell the listener
        authenticationListener.onLoginSucceeded();
    }

    @Override
    public final void showEmailState(Boolean valid)
    {
        // null, true and false map to colour states 0, 2 and 1; only false also shows the fixed
        // email error snackbar.
        if (valid == null)
        {
            CaptureUtils.applyInputTextColor(emailLayout, emailEdit, 0);
        }
        else if (valid)
        {
            CaptureUtils.applyInputTextColor(emailLayout, emailEdit, 2);
        }
        else
        {
            CaptureUtils.applyInputTextColor(emailLayout, emailEdit, 1);
            showSnackbar(getString(R.string.velsavio_email_error), getView());
        }
    }

    @Override
    public final void showPasswordState(Boolean passwordRequired,
                                        String errorMessage)
    {
        // Same mapping as the email field, but an invalid result shows the message supplied by the
        // presenter rather than a fixed string.
        if (passwordRequired == null)
        {
            CaptureUtils.applyInputTextColor(passwordLayout, passwordEdit, 0);
        }
        else if (passwordRequired)
        {
            CaptureUtils.applyInputTextColor(passwordLayout, passwordEdit, 2);
        }
        else
        {
            CaptureUtils.applyInputTextColor(passwordLayout, passwordEdit, 1);
            showErrorMessage(errorMessage);
        }
    }

    @Override
    public final void updateButtonStyle(boolean canSubmit)
    {
        Drawable drawable;
        int textColor;

        // Both resources are resolved with getActivity().getTheme(), so this must only be called
        // while the fragment is attached.
        if (canSubmit)
        {
            // Set positive auth button style
            drawable = ResourcesCompat.getDrawable(
                    getResources(),
                    R.drawable.button_auth_signup_positive,
                    getActivity().getTheme());
            textColor = ResourcesCompat.getColor(
                    getResources(),
                    R.color.com_velsavio_authenticator_button_text_positive,
                    getActivity().getTheme());
        }
        else
        {
            // Set default auth button style
            drawable = ResourcesCompat.getDrawable(
                    getResources(),
                    R.drawable.button_auth_signup,
                    getActivity().getTheme());
            textColor = ResourcesCompat.getColor(
                    getResources(),
                    R.color.com_velsavio_authenticator_button_text,
                    getActivity().getTheme());
        }

        ViewCompat.setBackground(loginButton, drawable);
        loginButton.setTextColor(textColor);
    }

    /**
     * Returns the raw, untrimmed text that the presenter validates.
     */
    @Override
    public final String getEmail()
    {
        return emailEdit.getText().toString();
    }

    /**
     * getText returns the typed characters, not the masked display.
     */
    @Override
    public final String getPassword()
    {
        return passwordEdit.getText().toString();
    }

}
