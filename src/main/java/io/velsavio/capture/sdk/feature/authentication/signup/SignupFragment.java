/*
 * Drives the sign-up screen: it binds the email, password, name, three-part date-of-birth and
 * gender controls, passes clicks and focus changes to the presenter, and shows whatever the
 * presenter reports back through the show*Validation, setRegisterButtonStyle and getter methods.
 * The fragment itself is the single focus, click, editor-action and text listener for every
 * control, and the handlers tell views apart by comparing them with the fields. focusedDobField
 * records which date field is active, so onTextChanged can move focus from day to month to year as
 * each fills and updateDobHints can pick the example hints to show. The mini hint's visibility
 * doubles as the state of the date header animation. onViewCreated must run before any callback,
 * because every handler reads the fields it assigns.
 */
package io.velsavio.capture.sdk.feature.authentication.signup;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.view.ViewCompat;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.velsavio.capture.sdk.R;
import io.velsavio.capture.sdk.feature.authentication.facebook.BaseAuthenticationFragment;
import io.velsavio.capture.sdk.util.CaptureUtils;
import io.velsavio.capture.sdk.view.VelsavioRegistrationDivider;

/**
 * Fragment responsible for "sign up" user flow.
 */
public class SignupFragment
        extends BaseAuthenticationFragment<SignupContract.Presenter>
        implements TextWatcher, View.OnClickListener, View.OnFocusChangeListener, TextView.OnEditorActionListener, SignupContract.View2 {

    public static final String TAG = SignupFragment.class.getName();

    /**
     * Puts the given account into the fragment arguments under the key "authAccount". A fragment
     * built with the plain constructor has no such argument.
     */
    public static SignupFragment newInstance(String authAccount) {
        Bundle b = new Bundle();
        b.putString("authAccount", authAccount);
        SignupFragment f = new SignupFragment();
        f.setArguments(b);
        return f;
    }

    // UI references
    private EditText emailEditText;
    private EditText passwordEditText;
    private EditText nameEditText;
    private EditText dobDayEditText;
    private EditText dobMonthEditText;
    private EditText dobYearEditText;
    private Button registerButton;
    private Button maleButton;
    private Button femaleButton;
    private Button otherButton;
    private View dobToggle;
    private TextView dobHint;
    private VelsavioRegistrationDivider dobDivider;
    private TextView dobHintMini;
    private TextView dobHintExampleDay;
    private TextView dobHintExampleMonth;
    private TextView dobHintExampleYear;
    private LinearLayout dobHintExampleWrapper;
    /**
     * The date field that auto-advance and hint selection treat as active, or null when none is.
     * onFocusChange and onTextChanged set it. It is not cleared when a date field loses focus,
     * only by the branches that assign null.
     */
    private EditText focusedDobField;
    private TextInputLayout emailWrapper;
    private TextInputLayout passwordWrapper;
    private TextInputLayout nameWrapper;
    private View moveToLoginView;
    private LinearLayout facebookButtonWrapper;
    private View facebookButton;
    private TextView dobSeparatorOne;
    private TextView dobSeparatorTwo;
    /**
     * Stays null until a gender button is clicked, then holds "male", "female" or "other".
     * getGender returns it as is.
     */
    private String gender;

    @Override
    protected final int getLayoutId() {
        return R.layout.fragment_auth_signup;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Every view looked up below must exist in R.layout.fragment_auth_signup, because the
        // listeners are attached without null checks.
        super.onViewCreated(view, savedInstanceState);

        emailWrapper = (TextInputLayout) view.findViewById(R.id.signup_email_wrapper);
        emailEditText = (EditText) view.findViewById(R.id.signup_email_edit_text);
        emailEditText.setOnFocusChangeListener(this);

        passwordWrapper = (TextInputLayout) view.findViewById(R.id.signup_password_wrapper);
        passwordEditText = (EditText) view.findViewById(R.id.signup_password_edit_text);
        passwordEditText.setOnFocusChangeListener(this);

        nameWrapper = (TextInputLayout) view.findViewById(R.id.signup_name_wrapper);
        nameEditText = (EditText) view.findViewById(R.id.signup_name_edit_text);
        nameEditText.setOnFocusChangeListener(this);

        dobDayEditText = (EditText) view.findViewById(R.id.signup_dob_day_edit_text);
        dobHintExampleDay = (TextView) view.findViewById(R.id.signup_dob_hint_example_day);
        dobSeparatorOne = (TextView) view.findViewById(R.id.signup_dob_separator_one);
        dobMonthEditText = (EditText) view.findViewById(R.id.signup_dob_month_edit_text);
        dobHintExampleMonth = (TextView) view.findViewById(R.id.signup_dob_hint_example_month);
        dobSeparatorTwo = (TextView) view.findViewById(R.id.signup_dob_separator_two);
        dobYearEditText = (EditText) view.findViewById(R.id.signup_dob_year_edit_text);
        dobHintExampleYear = (TextView) view.findViewById(R.id.signup_dob_hint_example_year);
        dobHint = (TextView) view.findViewById(R.id.signup_dob_hint);
        dobHintMini = (TextView) view.findViewById(R.id.signup_dob_hint_mini);
        dobDivider = (VelsavioRegistrationDivider) view.findViewById(R.id.signup_dob_divider);
        dobHintExampleWrapper = (LinearLayout) view.findViewById(R.id.signup_dob_hint_example_wrapper);

        // The three date fields share this fragment's focus, editor-action and text-change
        // handlers. Those handlers work out which field fired by comparing it with dobDayEditText,
        // dobMonthEditText and dobYearEditText.
        dobDayEditText.setOnFocusChangeListener(this);
        dobDayEditText.setOnEditorActionListener(this);
        dobDayEditText.addTextChangedListener(this);

        dobMonthEditText.setOnFocusChangeListener(this);
        dobMonthEditText.setOnEditorActionListener(this);
        dobMonthEditText.addTextChangedListener(this);

        dobYearEditText.setOnFocusChangeListener(this);
        dobYearEditText.setOnEditorActionListener(this);
        dobYearEditText.addTextChangedListener(this);
        // Clicking a separator jumps to a date field: the first separator goes to day and the
        // second to month, as handled in onClick.
        dobSeparatorOne.setOnClickListener(this);
        dobSeparatorTwo.setOnClickListener(this);

        registerButton = (Button) view.findViewById(R.id.btn_register);
        registerButton.setOnClickListener(this);

        dobToggle = view.findViewById(R.id.signup_dob_toggle);
        dobToggle.setOnClickListener(this);

        moveToLoginView = view.findViewById(R.id.auth_move_to_login);
        moveToLoginView.setOnClickListener(this);

        maleButton = (Button) view.findViewById(R.id.signup_gender_male);
        femaleButton = (Button) view.findViewById(R.id.signup_gender_female);
        otherButton = (Button) view.findViewById(R.id.signup_gender_other);

        maleButton.setOnClickListener(this);
        femaleButton.setOnClickListener(this);
        otherButton.setOnClickListener(this);

        // In the passwordless mode the password row is removed from the layout. isFormValid and
        // updateSubmitButton then skip the password check.
        if (presenter.isDobSignupEnabled()) {
            // Hide password view
            view.findViewById(R.id.signup_password_wrapper).setVisibility(View.GONE);
        }

        facebookButtonWrapper = (LinearLayout) view.findViewById(R.id.layout_login_with_facebook_button);
        facebookButtonWrapper.setOnClickListener(this);

        facebookButton = view.findViewById(R.id.signup_with_facebook_button);
        facebookButton.setOnClickListener(this);
        final TextView textView = (TextView) view.findViewById(R.id.signup_with_facebook_button_text);
        textView.setText(getString(R.string.velsavio_auth_signup_with_facebook));

        TextView linkTermsAndConditions = (TextView) view.findViewById(R.id.signup_terms);
        // Only the terms view is null-checked, so the layout may leave it out. LinkMovementMethod
        // makes the links inside its text respond to taps.
        if (linkTermsAndConditions != null) {
            linkTermsAndConditions.setMovementMethod(LinkMovementMethod.getInstance());
        }

        ViewCompat.setImportantForAccessibility(facebookButton, 2);
        ViewCompat.setImportantForAccessibility(dobToggle, 2);
        ViewCompat.setImportantForAccessibility(dobHint, 2);
        ViewCompat.setImportantForAccessibility(dobHintExampleDay, 2);
        ViewCompat.setImportantForAccessibility(dobSeparatorOne, 2);
        ViewCompat.setImportantForAccessibility(dobHintExampleMonth, 2);
        ViewCompat.setImportantForAccessibility(dobSeparatorTwo, 2);
        ViewCompat.setImportantForAccessibility(dobHintExampleYear, 2);
        ViewCompat.setImportantForAccessibility(dobHintMini, 2);

        // Input field states: 0 untouched, 1 invalid, 2 valid
        CaptureUtils.applyInputTextColor(emailWrapper, emailEditText, 0);
        CaptureUtils.applyInputTextColor(passwordWrapper, passwordEditText, 0);
        CaptureUtils.applyInputTextColor(nameWrapper, nameEditText, 0);

        setupToolbar(view, getString(R.string.toolbar_create_account), this);

        // Starts token tracking once the view is ready. The only matching stopTokenTracking call
        // is in the move-to-login branch of onClick.
        startTokenTracking();
    }

    @Override
    public void onPause() {
        super.onPause();
        passwordWrapper.setPasswordVisibilityToggleEnabled(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // If any date field already holds text when the fragment resumes, the header animation
        // runs again. This shows the mini hint above the entered values.
        if ((!TextUtils.isEmpty(dobDayEditText.getText())) || (!TextUtils.isEmpty(dobMonthEditText.getText())) || (!TextUtils.isEmpty
                (dobYearEditText.getText()))) {
            animateHint(0, dobHint, dobHintMini);
        }
        passwordWrapper.setPasswordVisibilityToggleEnabled(true);
        // Each resume enables the visibility toggle again and resets the field to masked password
        // input without suggestions. Any unmasking the user chose earlier is therefore undone.
        passwordEditText.setInputType(InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_VARIATION_PASSWORD
                | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        passwordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
    }

    @Override
    public void onClick(View v) {

        // Set by the branches that leave the form or submit it. The gender and date branches keep
        // the keyboard open so typing can continue.
        boolean shouldHide = false;
        //
        // Save
        //
        if (v == registerButton) {
            // The listener is told sign-up started before validation runs, so it fires even when
            // the form then turns out to be invalid.
            authenticationListener.onSignupStarted();

            final String email = getEmail();
            final String password = getPassword();
            final String name = getName();
            shouldHide = true;


            // A valid form goes to submit, which reads the values again through the view getters.
            // An invalid one goes to validateAll, which flags only the first failing field.
            if (presenter.isFormValid(email, password, name)) {
                //
                // Process signup
                //
                presenter.submit();
            }
            else {
                presenter.validateAll(email, password, name);
            }
        }
        //
        // Gender
        //
        else if (v == maleButton) {
            // The three gender buttons act as one single-choice group through their activated
            // state. Each click also re-styles the register button.
            maleButton.setActivated(true);
            femaleButton.setActivated(false);
            otherButton.setActivated(false);
            gender = "male";
            presenter.updateSubmitButton();
        }
        else if (v == femaleButton) {
            maleButton.setActivated(false);
            femaleButton.setActivated(true);
            otherButton.setActivated(false);
            gender = "female";
            presenter.updateSubmitButton();
        }
        else if (v == otherButton) {
            gender = "other";
            maleButton.setActivated(false);
            femaleButton.setActivated(false);
            otherButton.setActivated(true);
            presenter.updateSubmitButton();
        }
        //
        // Dob Field
        //
        else if (v == dobToggle || v == dobSeparatorOne) {
            // setFocusableInTouchMode(true) is needed because, in touch mode, requestFocus only
            // succeeds on views that are focusable in touch mode. The focus change then runs
            // onFocusChange for the day field.
            updateDobHints();
            //
            // Set focus to first Dob field
            //
            dobDayEditText.setFocusableInTouchMode(true);
            dobDayEditText.requestFocus();
        }
        else if (v == dobSeparatorTwo) {
            updateDobHints();
            //
            // Set focus to second Dob field
            //
            dobMonthEditText.setFocusableInTouchMode(true);
            dobMonthEditText.requestFocus();
        }
        //
        // Move To Login
        //
        else if (v == moveToLoginView && authenticationListener != null) {
            // The click is ignored when no listener is attached, and token tracking then keeps
            // running.
            shouldHide = true;
            stopTokenTracking();
            authenticationListener.onMoveToLogin();
        }
        else if (v == facebookButtonWrapper || v == facebookButton) {
            shouldHide = true;
            // The presenter only checks connectivity here. Whatever happens next is decided inside
            // the presenter.
            presenter.checkInternetConnection();
        }

        if (shouldHide) CaptureUtils.hideKeyboard(v);

    }

    @Override
    public final void onSignupSuccess() {
        // Called by SignupResultConsumer after the passwordless registration succeeds.
        authenticationListener.onSignupComplete();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

        // Read before any branch below runs animateHint, so every check in this call sees the
        // state on entry.
        boolean miniHintVisible = dobHintMini.getVisibility() == View.VISIBLE;
        boolean dobView = (v == dobDayEditText) || (v == dobMonthEditText) || (v == dobYearEditText);
        // Clean means all three date fields are blank and filled means none are. A partly filled
        // date is neither, so it falls to the last date branch below.
        boolean dobFieldsAreClean = CaptureUtils.isBlank(dobDayEditText.getText().toString()) && CaptureUtils.isBlank(dobMonthEditText.getText()
                                                                                                                                   .toString()) &&
                                    CaptureUtils.isBlank(dobYearEditText.getText().toString());
        boolean dobFieldsAreFilled = !CaptureUtils.isBlank(dobDayEditText.getText().toString()) && !CaptureUtils.isBlank(dobMonthEditText.getText().toString()) &&
                                     !CaptureUtils.isBlank(dobYearEditText.getText().toString());

        // show help text and hints for date of birth
        if (hasFocus && !dobView && miniHintVisible) {
            if (dobFieldsAreClean) {
                // animate header text
                animateHint(1, dobHint, dobHintMini);

                dobHintExampleWrapper.setVisibility(View.GONE);
                // reset dob validation state
                showDobValidation(null);
            }
            else {
                focusedDobField = null;
                updateDobHints();
            }
        }

        // Each text field is validated only when it loses focus. The presenter reads the value
        // itself through the getters.
        if (!hasFocus) {

            //
            // Validate email
            //
            if (v == emailEditText) {
                presenter.validateEmail();
            }
            //
            // Validate password
            //
            else if (v == passwordEditText) {
                presenter.validatePassword();
            }
            //
            // Validate name
            //
            else if (v == nameEditText) {
                presenter.validateName();
            }
        }

        //
        // Handle Dob
        //
        if (dobView) {

            // First entry into an empty date: record the field, choose its hints, and collapse the
            // header if it is not collapsed yet.
            if (hasFocus && dobFieldsAreClean) {
                if (v == dobDayEditText) {
                    focusedDobField = dobDayEditText;
                    updateDobHints();
                }
                else if (v == dobMonthEditText) {
                    focusedDobField = dobMonthEditText;
                    updateDobHints();
                }
                else if (v == dobYearEditText) {
                    focusedDobField = dobYearEditText;
                    updateDobHints();
                }
                // Animate hint text
                if (dobHintMini.getVisibility() == View.GONE) {
                    animateHint(0, dobHint, dobHintMini);
                }
            }
            else if (!hasFocus && dobFieldsAreFilled) {
                //
                // Validate Dob
                //
                presenter.validateDob();
            }
            else if (hasFocus) {
                focusedDobField = (EditText) v;
                updateDobHints();
            }
        }
        //
        // Save button
        //
        presenter.updateSubmitButton();
    }

    /**
     * Shows the example text under each date part that still needs one. With all three empty, the
     * active field's example is hidden and the other two show. For example, focus on day gives day
     * hidden and month and year visible. With no active field, day and month show. Once any part
     * has text, only the first empty part that is not active shows its example, checked in the
     * order day, month, year. If none matches, all three are hidden.
     */
    private void updateDobHints() {
        dobHintExampleWrapper.setVisibility(View.VISIBLE);
        if ((focusedDobField == null || focusedDobField == dobYearEditText) && TextUtils.isEmpty(dobDayEditText.getText()) && TextUtils.isEmpty(dobMonthEditText.getText
                ())) {
            dobHintExampleDay.setVisibility(View.VISIBLE);
            dobHintExampleMonth.setVisibility(View.VISIBLE);
            dobHintExampleYear.setVisibility(View.INVISIBLE);
        }
        else if ((focusedDobField == null || focusedDobField == dobMonthEditText) && TextUtils.isEmpty(dobDayEditText.getText()) && TextUtils.isEmpty(dobYearEditText.getText())) {
            dobHintExampleDay.setVisibility(View.VISIBLE);
            dobHintExampleMonth.setVisibility(View.INVISIBLE);
            dobHintExampleYear.setVisibility(View.VISIBLE);
        }
        else if ((focusedDobField == null || focusedDobField == dobDayEditText) && TextUtils.isEmpty(dobYearEditText.getText()) && TextUtils.isEmpty(dobMonthEditText
                                                                                                                                                            .getText())) {
            dobHintExampleDay.setVisibility(View.INVISIBLE);
            dobHintExampleMonth.setVisibility(View.VISIBLE);
            dobHintExampleYear.setVisibility(View.VISIBLE);
        }
        else if (TextUtils.isEmpty(dobDayEditText.getText()) && (!TextUtils.isEmpty(dobMonthEditText.getText()) || !TextUtils.isEmpty(dobYearEditText.getText())) && focusedDobField !=
                                                                                                                                                                                dobDayEditText) {
            dobHintExampleDay.setVisibility(View.VISIBLE);
            dobHintExampleMonth.setVisibility(View.INVISIBLE);
            dobHintExampleYear.setVisibility(View.INVISIBLE);
        }
        else if (TextUtils.isEmpty(dobMonthEditText.getText()) && (!TextUtils.isEmpty(dobDayEditText.getText()) || !TextUtils.isEmpty(dobYearEditText.getText())) && focusedDobField !=
                                                                                                                                                                                          dobMonthEditText) {
            dobHintExampleDay.setVisibility(View.INVISIBLE);
            dobHintExampleMonth.setVisibility(View.VISIBLE);
            dobHintExampleYear.setVisibility(View.INVISIBLE);
        }
        else if (TextUtils.isEmpty(dobYearEditText.getText()) && (!TextUtils.isEmpty(dobDayEditText.getText()) || !TextUtils.isEmpty(dobMonthEditText.getText())) && focusedDobField !=
                                                                                                                                                                         dobYearEditText) {
            dobHintExampleDay.setVisibility(View.INVISIBLE);
            dobHintExampleMonth.setVisibility(View.INVISIBLE);
            dobHintExampleYear.setVisibility(View.VISIBLE);
        }
        else {
            dobHintExampleDay.setVisibility(View.INVISIBLE);
            dobHintExampleMonth.setVisibility(View.INVISIBLE);
            dobHintExampleYear.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the Done action hides the keyboard. Other actions fall through untouched.
        switch (actionId) {
            case EditorInfo.IME_ACTION_DONE:
                hideKeyboard();
        }
        // Returning false lets the system still apply its default handling for the editor action.
        return false;
    }

    /**
     * Asks the fragment's root view for focus before hiding the keyboard. When the root takes
     * focus, the date field loses it, so onFocusChange can validate a complete date.
     */
    private void hideKeyboard() {
        if (getView() != null) {
            getView().requestFocus();
            CaptureUtils.hideKeyboard(getView());
        }
    }

    //
    // TextWatcher
    //
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        //
        // Ignored
        //

    }

    /**
     * One watcher serves all three date fields. It measures focusedDobField rather than s, so it
     * relies on that field being the one being typed into.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        //
        // If one of the date fields in focus
        //
        if (focusedDobField != null) {
            //
            // Track length
            //
            int length = focusedDobField.getText().length();
            //
            // Day entered, or year cleared
            //
            if (((focusedDobField == dobDayEditText) && length == 2) || ((focusedDobField == dobYearEditText) && length == 0)) {
                dobMonthEditText.requestFocus();
                // Set directly as well as through requestFocus, so the next keystroke is measured
                // against the new field.
                focusedDobField = dobMonthEditText;
                updateDobHints();
            }
            //
            // Month entered
            //
            else if (focusedDobField == dobMonthEditText && length == 2) {
                dobYearEditText.requestFocus();
                focusedDobField = dobYearEditText;
                updateDobHints();
            }
            //
            // Year entered
            //
            else if (focusedDobField == dobYearEditText && length == 4) {
                // A four-digit year closes the keyboard and clears the active field. The resulting
                // focus loss lets onFocusChange validate the date.
                hideKeyboard();
                focusedDobField = null;
                updateDobHints();
            }
            //
            // Back space
            //
            else if (focusedDobField == dobMonthEditText && length == 0) {
                dobDayEditText.requestFocus();
                focusedDobField = dobDayEditText;
                updateDobHints();
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        //
        //  Ignored
        //
    }

    /**
     * Flag 0 collapses the date header: the main hint slides from the resource offset to 150 and
     * fades out while the mini hint slides from -100 to its offset and fades in. Flag 1 plays the
     * reverse. Any other flag does nothing.
     */
    private void animateHint(int flag, View hint, View miniHint) {
        new StringBuilder(".animateHint() - entered - flat ").append(flag).append(", hint is ").append(hint.toString())
                .append(", miniHint ").append(miniHint);

        // The resting positions come from integer resources. The off-screen ends, 150 and -100,
        // are fixed in code.
        int MAIN_HINT_ANIM_OFFSET = getResources().getInteger(R.integer.authentication_main_hint_anim_offset);
        int HINT_ANIM_OFFSET = getResources().getInteger(R.integer.authentication_hint_anim_offset);

        AnimatorSet set = new AnimatorSet();
        switch (flag) {
            // when Dob fields are in focus, move main hint down
            case 0:
                // Each playTogether call adds its animator to the same set, so all four animators
                // start together and run for 300 ms.
                set.playTogether(ObjectAnimator.ofFloat(hint, "y", MAIN_HINT_ANIM_OFFSET, 150));
                set.playTogether(ObjectAnimator.ofFloat(hint, "alpha", 1f, 0f));
                set.playTogether(ObjectAnimator.ofFloat(miniHint, "y", -100, HINT_ANIM_OFFSET));
                set.playTogether(ObjectAnimator.ofFloat(miniHint, "alpha", 0f, 1f));

                set.setDuration(300).start();
                // The mini hint's visibility is set right after the animation starts.
                // onFocusChange reads it to know which header state is showing.
                miniHint.setVisibility(View.VISIBLE);
                break;
            // when Dob fields are not in focus, move main hint up
            case 1:
                set.playTogether(ObjectAnimator.ofFloat(hint, "y", 150, MAIN_HINT_ANIM_OFFSET));
                set.playTogether(ObjectAnimator.ofFloat(hint, "alpha", 0f, 1f));
                set.playTogether(ObjectAnimator.ofFloat(miniHint, "y", HINT_ANIM_OFFSET, -100));
                set.playTogether(ObjectAnimator.ofFloat(miniHint, "alpha", 1f, 0f));

                set.setDuration(300).start();
                // The mini hint is set to GONE as the reverse animation starts, so onFocusChange
                // sees the expanded state at once.
                miniHint.setVisibility(View.GONE);
                break;
        }

    }

    @Override
    public final void showNameValidation(Boolean valid) {
        // null resets the field to the untouched style (0), true gives the valid style (2), and
        // false gives the invalid style (1) plus a snackbar.
        if (valid == null) {
            CaptureUtils.applyInputTextColor(nameWrapper, nameEditText, 0);
        }
        else if (valid) {
            CaptureUtils.applyInputTextColor(nameWrapper, nameEditText, 2);
        }
        else {
            CaptureUtils.applyInputTextColor(nameWrapper, nameEditText, 1);
            showSnackbar(getString(R.string.velsavio_name_error), getView());
        }
    }

    @Override
    public final void showEmailValidation(Boolean valid) {
        if (valid == null) {
            CaptureUtils.applyInputTextColor(emailWrapper, emailEditText, 0);
        }
        else if (valid) {
            CaptureUtils.applyInputTextColor(emailWrapper, emailEditText, 2);
        }
        else {
            CaptureUtils.applyInputTextColor(emailWrapper, emailEditText, 1);
            showSnackbar(getString(R.string.velsavio_email_error), getView());
        }
    }

    @Override
    public final void showPasswordValidation(Boolean valid, String s) {
        // Same three states as the other fields, but on failure the message comes from the caller
        // instead of a fixed string.
        if (valid == null) {
            CaptureUtils.applyInputTextColor(passwordWrapper, passwordEditText, 0);
        }
        else if (valid) {
            CaptureUtils.applyInputTextColor(passwordWrapper, passwordEditText, 2);
        }
        else {
            CaptureUtils.applyInputTextColor(passwordWrapper, passwordEditText, 1);
            showErrorMessage(s);
        }
    }

    @Override
    public final void showDobValidation(Boolean valid) {
        // null clears the divider's selection. true or false set its success state, and false also
        // shows a snackbar.
        if (valid == null) {
            dobDivider.setSelection(false);
        }
        else if (valid) {
            dobDivider.setValidationSuccess(true);
        }
        else {
            dobDivider.setValidationSuccess(false);
            showSnackbar(getString(R.string.velsavio_registration_dob_error), getView());
        }
    }

    @Override
    public final void setRegisterButtonStyle(boolean apply) {
        Drawable background;
        int textColor;

        if (apply) {
            background = ResourcesCompat.getDrawable(getResources(), R.drawable.button_auth_signup_positive, getActivity().getTheme());
            textColor = ResourcesCompat.getColor(getResources(), R.color.com_velsavio_authenticator_button_text_positive, getActivity().getTheme());
        }
        else {
            background = ResourcesCompat.getDrawable(getResources(), R.drawable.button_auth_signup, getActivity().getTheme());
            textColor = ResourcesCompat.getColor(getResources(),
                                                 R.color.com_velsavio_authenticator_button_text,
                                                 getActivity().getTheme());
        }
        ViewCompat.setBackground(registerButton, background);
        registerButton.setTextColor(textColor);
    }

    @Override
    public final boolean isDobVisible() {
        // True only when the integer resource dob_signup_visibility equals 0. The presenter uses
        // it to decide whether to read the date parts in password mode.
        return getResources().getInteger(R.integer.dob_signup_visibility) == 0;
    }

    @Override
    public final String getEmail() {
        return emailEditText.getText().toString();
    }

    @Override
    public final String getPassword() {
        return passwordEditText.getText().toString();
    }

    @Override
    public final String getName() {
        return nameEditText.getText().toString();
    }

    @Override
    public final String getDobDay() {
        return dobDayEditText.getText().toString();
    }

    @Override
    public final String getDobMonth() {
        return dobMonthEditText.getText().toString();
    }

    @Override
    public final String getDobYear() {
        return dobYearEditText.getText().toString();
    }

    @Override
    public final String getGender() {
        // Returns null when no gender button has been clicked.
        return gender;
    }
}
