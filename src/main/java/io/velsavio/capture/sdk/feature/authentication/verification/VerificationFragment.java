/*
 * Shows the verification-code screen. It forwards taps, focus changes and the keyboard Go action
 * to the presenter, and it applies the validation colour and button style that the presenter asks
 * for. newInstance stores the account and an optional verify code in the arguments. When a code is
 * present, onViewCreated fills the field and submits it at once. The inherited presenter field
 * must already be set when the view is created, because onViewCreated may call it.
 */
package io.velsavio.capture.sdk.feature.authentication.verification;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.view.ViewCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import io.velsavio.capture.sdk.R;
import io.velsavio.capture.sdk.feature.authentication.facebook.BaseAuthenticationFragment;
import io.velsavio.capture.sdk.util.CaptureUtils;

public class VerificationFragment extends BaseAuthenticationFragment<VerificationContract.Presenter> implements View.OnClickListener, View.OnFocusChangeListener, TextView.OnEditorActionListener, VerificationContract.View2 {

    public final static String TAG = VerificationFragment.class.getName();

    private TextInputLayout wrapper;
    private EditText editText;
    private View resendView;
    private Button actionButton;

    /**
     * A null verifyCode leaves the screen waiting for the user to enter a code. A non-null code is
     * submitted automatically in onViewCreated.
     */
    public static VerificationFragment newInstance(String account, String verifyCode) {

        Bundle args = new Bundle();
        args.putString("authAccount", account);
        args.putString("authVerifyCode", verifyCode);

        VerificationFragment fragment = new VerificationFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.fragment_auth_code_verification;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setupToolbar(view, getString(R.string.velsavio_auth_authenticate), this);


        wrapper = view.findViewById(R.id.auth_code_verification_wrapper);
        editText = view.findViewById(R.id.auth_code_verification_edit_text);
        editText.setOnFocusChangeListener(this);
        editText.setOnEditorActionListener(this);

        actionButton = view.findViewById(R.id.auth_code_verification_action_btn);
        actionButton.setOnClickListener(this);
        resendView = view.findViewById(R.id.auth_code_verification_resend);
        resendView.setOnClickListener(this);

        // getArguments() is dereferenced without a check, so the fragment must be created through
        // newInstance or otherwise be given arguments.
        String token = getArguments().getString("authVerifyCode");

        // The text is set before submitCode runs because the presenter reads the code back through
        // getAuthCode.
        if (token != null) {
            showLoading(true);
            editText.setText(token);
            presenter.submitCode();
        }
    }

    @Override
    public void onClick(final View v) {
        // hide keyboard
        CaptureUtils.hideKeyboard(v);

        // Identity comparisons tell the action button from the resend view, since both register
        // this fragment as their click listener.
        if (v == actionButton) {
            showLoading(true);
            presenter.submitCode();
        } else if (v == resendView) {
            // Resend clears the field and goes back to the previous screen; no new code is
            // requested from here.
            editText.setText(null);
            getActivity().onBackPressed();
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The submit-state refresh runs only when the code field loses focus. The button-style
        // refresh below runs on every focus change.
        if (v == editText && !hasFocus) {
            presenter.refreshSubmitState();
        }

        presenter.refreshValidationState();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

        // Go on the keyboard acts like a tap on the action button. Returning false leaves the
        // event unconsumed, so the default editor-action handling still runs.
        if (actionId == EditorInfo.IME_ACTION_GO) {
            actionButton.performClick();
            CaptureUtils.hideKeyboard(v);
        }

        return false;
    }

    @Override
    public final String getAuthCode() {
        // Returns the raw field text, an empty string when nothing has been typed, without
        // trimming.
        return editText.getText().toString();
    }

    @Override
    public final void setValidationState(Boolean valid) {
        // null maps to colour code 0, false to 1 and true to 2 in
        // CaptureUtils.applyInputTextColor.
        if (valid == null) {
            CaptureUtils.applyInputTextColor(wrapper, editText, 0);
        }
        else if (valid) {
            CaptureUtils.applyInputTextColor(wrapper, editText, 2);
        }
        else {
            CaptureUtils.applyInputTextColor(wrapper, editText, 1);
        }
    }

    @Override
    public final void setPositiveStyle(boolean positive) {
        Drawable background;
        int color;

        // Both branches resolve the drawable and text colour against the activity theme, so this
        // needs the fragment to be attached.
        if (positive) {
            background = ResourcesCompat.getDrawable(getResources(), R.drawable.button_auth_signup_positive, getActivity().getTheme());
            color = ResourcesCompat.getColor(getResources(), R.color.com_velsavio_authenticator_button_text_positive, getActivity().getTheme());
        } else {
            background = ResourcesCompat.getDrawable(getResources(), R.drawable.button_auth_signup, getActivity().getTheme());
            color = ResourcesCompat.getColor(getResources(), R.color.com_velsavio_authenticator_button_text, getActivity().getTheme());
        }

        ViewCompat.setBackground(actionButton, background);
        actionButton.setTextColor(color);
    }
}
