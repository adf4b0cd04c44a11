/*
 * Hosts the forgot-password form: an email field, a reset code field and a new password field,
 * which share one action button and a reset link. On creation it picks the starting step from its
 * arguments and from the presenter's saved email and request time. It then forwards clicks, focus
 * loss and the keyboard Go action to the presenter. The presenter drives it back through the view
 * contract methods, which change button text and style, field colors, field visibility and
 * messages. The presenter is used from onViewCreated on, so it must already be injected when the
 * view is created.
 */
package io.velsavio.capture.sdk.feature.authentication.forgotpassword;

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
import android.widget.TextView;
import io.velsavio.capture.sdk.R;
import io.velsavio.capture.sdk.feature.authentication.facebook.BaseAuthenticationFragment;
import io.velsavio.capture.sdk.feature.authentication.forgotpassword.ForgotPasswordContract.ForgotPasswordContractPresenter;
import io.velsavio.capture.sdk.feature.authentication.forgotpassword.ForgotPasswordContract.ForgotPasswordContractView;
import io.velsavio.capture.sdk.util.CaptureUtils;
import io.velsavio.capture.sdk.animation.ViewAnimator;

/**
 * Screen for requesting a password reset, validating the reset code and setting a new password.
 */
public class ForgotPasswordFragment extends BaseAuthenticationFragment<ForgotPasswordContractPresenter>
    implements
        View.OnClickListener,
        View.OnFocusChangeListener,
        TextView.OnEditorActionListener,
        ForgotPasswordContractView {

    public static final String TAG = ForgotPasswordFragment.class.getName();

    private TextInputLayout emailWrapper;
    private EditText emailEdit;
    private TextInputLayout resetCodeWrapper;
    private EditText resetCodeEdit;
    private TextInputLayout newPasswordWrapper;
    private EditText newPasswordEdit;
    private Button actionButton;
    private View resetLink;

    /**
     * Both values go into the arguments bundle under the keys that onViewCreated reads; a non-null
     * reset code, together with a saved email, makes the screen start at the code-from-link step.
     */
    public static ForgotPasswordFragment newInstance(String emailOrPhone, String resetCode) {
        Bundle arguments = new Bundle();
        arguments.putString("authAccount", emailOrPhone);
        arguments.putString("passwordReset", resetCode);
        final ForgotPasswordFragment fragment = new ForgotPasswordFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.fragment_auth_forgot_password;
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final Bundle arguments = getArguments();
        // A reset code in the arguments means the screen was opened from a reset link.
        final String code = arguments.getString("passwordReset");

        setupToolbar(view, getString(R.string.velsavio_auth_forgot_password), ForgotPasswordFragment.this);

        // Email field
        emailWrapper = view.findViewById(R.id.forgot_password_email_wrapper);
        emailEdit = view.findViewById(R.id.forgot_password_email_edit_text);
        emailEdit.setOnFocusChangeListener(this);
        // Each field starts in the neutral color state, and validation switches it later.
        CaptureUtils.applyInputTextColor(emailWrapper, emailEdit, 0);

        //noinspection ConstantConditions
        final String initEmail = arguments.getString("authAccount");
        // A blank or null prefilled account leaves the email field empty.
        if (!CaptureUtils.isBlank(initEmail)) {
            emailEdit.setText(initEmail);
        }

        // Reset code
        resetCodeWrapper = view.findViewById(R.id.forgot_password_reset_code_wrapper);
        resetCodeEdit = view.findViewById(R.id.forgot_password_reset_code_edit_text);
        resetCodeEdit.setOnFocusChangeListener(this);
        CaptureUtils.applyInputTextColor(resetCodeWrapper, resetCodeEdit, 0);

        // New password
        newPasswordWrapper = view.findViewById(R.id.forgot_password_new_password_wrapper);
        newPasswordEdit = view.findViewById(R.id.forgot_password_new_password_edit_text);
        newPasswordEdit.setOnFocusChangeListener(this);
        // Only the password field listens for editor actions, so the keyboard Go key submits from
        // the last step.
        newPasswordEdit.setOnEditorActionListener(this);
        CaptureUtils.applyInputTextColor(newPasswordWrapper, newPasswordEdit, 0);

        // Submit action button
        actionButton = view.findViewById(R.id.btn_forgot_password_action);
        actionButton.setOnClickListener(this);

        // Reset input action
        resetLink = view.findViewById(R.id.forgot_password_reset);
        resetLink.setOnClickListener(this);

        // The saved time is -1 once cleared; otherwise it is the moment the reset email was sent.
        final long lastTime = presenter.getSavedTime();
        // Step 2 needs both a code from the link and a saved email, because the presenter verifies
        // the code against that email; without either, the screen falls back to a resume or a
        // fresh request.
        if (code == null || presenter.getSavedEmail() == null) {
            // The screen resumes only within 24 * 60 * 60 * 1000 = 86,400,000 ms of the request:
            // one sent three hours earlier (10,800,000 ms) resumes at step 1, and one sent two
            // days earlier starts over at step 0.
            if (lastTime != -1 && (System.currentTimeMillis() - lastTime) <= 24 * 60 * 60 * 1000) {
                // Resume reset session
                presenter.setState(1);
                actionButton.setText(getString(R.string.velsavio_reset_password_button_auth));
                ViewAnimator.expand(resetCodeWrapper, null, 0);
            }
            else {
                // Request a password reset, starting from step 0
                presenter.setState(0);
                emailWrapper.setVisibility(View.VISIBLE);
                // A fresh request drops any stale email, so the later steps cannot reuse it.
                presenter.clearSavedEmail();
            }
        } else {
            // Process the link to set a new password, starting from step 2
            presenter.setState(2);
            // The code is submitted at once, so loading is shown before the field is even
            // revealed.
            showLoading(true);
            resetCodeEdit.setText(code);
            resetCodeWrapper.setVisibility(View.VISIBLE);
            // Runs the step 2 branch of submit, which verifies the link code against the saved
            // email.
            presenter.submit();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The visibility toggle is off while paused and is turned back on in onResume.
        newPasswordWrapper.setPasswordVisibilityToggleEnabled(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        newPasswordWrapper.setPasswordVisibilityToggleEnabled(true);
        // Reapplying the password input type and the transformation masks the text again each time
        // the screen resumes, whatever state the toggle was left in.
        newPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_VARIATION_PASSWORD
                | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        newPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
    }

    @Override
    public void onClick(View v) {
        if (v == actionButton) {
            CaptureUtils.hideKeyboard(v);
            presenter.submit();
        }
        else if (v == resetLink) {
            CaptureUtils.hideKeyboard(v);
            if (emailWrapper.getVisibility() != View.VISIBLE) {
                ViewAnimator.expand(emailWrapper, null, 0);
            }
            // resetInput decides which fields to clear from the current step, so it must run
            // before setState(0) overwrites that step.
            presenter.resetInput();
            presenter.setState(0);
            // Clearing the saved time stops the next onViewCreated from resuming at step 1.
            presenter.clearSavedTime();
            presenter.updateSubmitState();
            // Focus moves to the email field only when accessibility is enabled.
            if (CaptureUtils.isAccessibilityEnabled(getActivity())) {
                emailEdit.requestFocus();
            }
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // A field is validated only when it loses focus, but the button style is refreshed on
        // every focus change.
        if (!hasFocus) {
            if (v == emailEdit) {
                presenter.validateEmail();
            }
            else if (v == resetCodeEdit) {
                presenter.validateCode();
            }
            else if (v == newPasswordEdit) {
                presenter.validatePassword();
            }
        }
        presenter.updateSubmitState();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Go on the password field acts as a tap on the action button; returning false leaves the
        // event to the default handling as well.
        if (actionId == EditorInfo.IME_ACTION_GO) {
            actionButton.performClick();
            CaptureUtils.hideKeyboard(v);
        }
        return false;
    }

    /**
     * The presenter's setState picks the text: default for step 0, auth for steps 1 and 2,
     * set-password for step 3.
     */
    @Override
    public final void setDefaultButtonText() {
        actionButton.setText(getString(R.string.velsavio_reset_password_button_default));
    }

    @Override
    public final void setAuthButtonText() {
        actionButton.setText(getString(R.string.velsavio_reset_password_button_auth));
    }

    @Override
    public final void setSetPasswordButtonText() {
        actionButton.setText(getString(R.string.velsavio_reset_password_button_set_password));
    }

    @Override
    public final String getEmailInput() {
        return emailEdit.getText().toString();
    }

    @Override
    public final String getResetCodeInput() {
        return resetCodeEdit.getText().toString();
    }

    @Override
    public final String getNewPasswordInput() {
        return newPasswordEdit.getText().toString();
    }

    @Override
    public final void showEmailError() {
        // Input errors use a snackbar, while the success notices and the registration-email notice
        // below use showMessage.
        showSnackbar(getString(R.string.velsavio_email_error), getView());
    }

    @Override
    public final void showResetCodeError() {
        showSnackbar(getString(R.string.velsavio_reset_password_code_error), getView());
    }

    @Override
    public final void showResetEmailError() {
        showSnackbar(getString(R.string.velsavio_reset_password_email_error), getView());
    }

    @Override
    public final void showPasswordResetRequested() {
        showMessage(getString(R.string.velsavio_password_reset_requested), getView());
    }

    @Override
    public final void showResetCodeValidated() {
        showMessage(getString(R.string.velsavio_reset_password_code_validation_success), getView());
    }

    @Override
    public final void showRegistrationEmailError() {
        showMessage(getString(R.string.velsavio_registration_email_error), getView());
    }

    @Override
    public final void showResetCodeField() {
        showViewOnUiThread(resetCodeWrapper);
        // Calling the focus handler with false validates the newly shown field, which may already
        // hold a code, and restyles the button for the current step.
        onFocusChange(resetCodeEdit, false);
    }

    @Override
    public final void showNewPasswordField() {
        showViewOnUiThread(newPasswordWrapper);
        // The presenter sets step 3 before calling this, so the focus handler validates the
        // password and styles the button against that step.
        onFocusChange(newPasswordEdit, false);
    }

    @Override
    public final void clearNewPassword() {
        // The text is emptied as well as hidden, so a later getNewPasswordInput returns an empty
        // string.
        newPasswordEdit.setText(null);
        ViewAnimator.collapse(newPasswordWrapper, null, 0);
    }

    @Override
    public final void clearResetCode() {
        resetCodeEdit.setText(null);
        ViewAnimator.collapse(resetCodeWrapper, null, 0);
    }

    @Override
    public final void setEmailValid(Boolean valid) {
        // Input color state: 0 neutral, 1 invalid, 2 valid
        if (valid == null) {
            CaptureUtils.applyInputTextColor(emailWrapper, emailEdit, 0);
        }
        else if (valid) {
            CaptureUtils.applyInputTextColor(emailWrapper, emailEdit, 2);
        }
        else {
            CaptureUtils.applyInputTextColor(emailWrapper, emailEdit, 1);
        }
    }

    /**
     * Uses the same null, true and false mapping as setEmailValid; validateCode only ever passes
     * true or null.
     */
    @Override
    public final void setResetCodeValid(Boolean valid) {
        if (valid == null) {
            CaptureUtils.applyInputTextColor(resetCodeWrapper, resetCodeEdit, 0);
        }
        else if (valid) {
            CaptureUtils.applyInputTextColor(resetCodeWrapper, resetCodeEdit, 2);
        }
        else {
            CaptureUtils.applyInputTextColor(resetCodeWrapper, resetCodeEdit, 1);
        }
    }

    /**
     * Uses the same tri-state mapping as setEmailValid.
     */
    @Override
    public final void setNewPasswordValid(Boolean valid) {
        if (valid == null) {
            CaptureUtils.applyInputTextColor(newPasswordWrapper, newPasswordEdit, 0);
        }
        else if (valid) {
            CaptureUtils.applyInputTextColor(newPasswordWrapper, newPasswordEdit, 2);
        }
        else {
            CaptureUtils.applyInputTextColor(newPasswordWrapper, newPasswordEdit, 1);
        }
    }

    @Override
    public final void setSubmitButtonStyle(boolean isPositive) {
        // The presenter passes true when the input for the current step is valid, which selects
        // the positive drawable and text color.
        Drawable drawable;
        int fontColor;

        if (isPositive) {
            drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.button_auth_signup_positive, getActivity().getTheme());
            //noinspection ConstantConditions
            fontColor = ResourcesCompat.getColor(getResources(), R.color.com_velsavio_authenticator_button_text_positive, getActivity().getTheme());
        }
        else {
            drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.button_auth_signup, getActivity().getTheme());
            //noinspection ConstantConditions
            fontColor = ResourcesCompat.getColor(getResources(), R.color.com_velsavio_authenticator_button_text, getActivity().getTheme());
        }

        ViewCompat.setBackground(actionButton, drawable);
        actionButton.setTextColor(fontColor);
    }

    private void showViewOnUiThread(View view) {
        // getActivity returns null once the fragment is detached, so the reveal is skipped;
        // otherwise the expand is posted to the UI thread.
        if (isAdded()) {
            getActivity().runOnUiThread(ViewVisibilityTask.create(view));
        }
    }
}
