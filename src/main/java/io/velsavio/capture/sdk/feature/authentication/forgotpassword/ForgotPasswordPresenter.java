/*
 * Runs the forgot-password flow as a four-step state machine held in currentState. submit picks
 * the action for the step: request a reset email, verify the reset code, or sign in with the code
 * and a new password. Each action is an RxJava call run on the io scheduler and observed on the
 * main one. Success advances the step through onResetEmailSent or onResetCodeValidated, which also
 * store the email and the request time in the user session that the fragment reads to resume. The
 * validate methods color single fields on focus loss, and updateSubmitState styles the button for
 * the current step.
 */
package io.velsavio.capture.sdk.feature.authentication.forgotpassword;

import io.velsavio.capture.sdk.account.AuthService;
import io.velsavio.capture.sdk.data.api.exception.ApiClientException;
import io.velsavio.capture.sdk.feature.authentication.facebook.BaseAuthenticationPresenter;
import io.velsavio.capture.sdk.feature.authentication.forgotpassword.ForgotPasswordContract.ForgotPasswordContractPresenter;
import io.velsavio.capture.sdk.feature.authentication.forgotpassword.ForgotPasswordContract.ForgotPasswordContractView;
import io.velsavio.capture.sdk.config.MetadataRepository;
import io.velsavio.capture.sdk.session.UserSessionStore;
import io.velsavio.capture.sdk.util.CaptureUtils;
import io.velsavio.capture.sdk.util.InputValidator;

/**
 * Forgot password presenter.
 * Defines flow for requesting a password reset with subsequent validation of the reset code and
 * a new password input, resuming from a previously reached step.
 */
public class ForgotPasswordPresenter
    extends BaseAuthenticationPresenter<ForgotPasswordContractView>
    implements ForgotPasswordContractPresenter {

    /**
     * Used as the log tag when a submit call fails.
     */
    private final static String TAG5 = ForgotPasswordPresenter.class.getCanonicalName();

    /**
     * Supplies the new-password pattern check and the error shown when it fails.
     */
    private final InputValidator validationHelper;

    // 0: request reset, 1: reset requested, 2: code from link, 3: code validated
    private int currentState;

    public ForgotPasswordPresenter(ForgotPasswordContractView view,
                                   AuthService authRepository,
                                   MetadataRepository schedulerProvider,
                                   UserSessionStore userSession,
                                   InputValidator inputValidator) {

        super(view, authRepository, schedulerProvider, userSession);

        // Only the validator is checked here; the other dependencies go to the base class.
        this.validationHelper = CaptureUtils.requireNonNullWithMessage(inputValidator, "validationHelper cannot be null");
    }

    @Override
    public final String getSavedEmail() {
        return userSession.getResetPassEmail();
    }

    @Override
    public final void clearSavedEmail() {
        userSession.setResetPassEmail(null);
    }

    @Override
    public final long getSavedTime() {
        return userSession.getAuthCodeRequestTime();
    }

    @Override
    public final void clearSavedTime() {
        // -1 is the value the fragment treats as no pending request.
        userSession.setAuthCodeRequestTime(-1);
    }

    @Override
    public final void setState(int stage) {
        // The step is stored even when it is out of range; then no button text changes and submit
        // and resetInput do nothing.
        this.currentState = stage;
        switch (currentState) {
            case 0:
                getView().setDefaultButtonText();
                break;
            case 1:
            // Steps 1 and 2 both verify a code, so they share the auth button text.
            case 2:
                getView().setAuthButtonText();
                break;
            case 3:
                getView().setSetPasswordButtonText();
                break;
            default:
                break;
        }
    }

    @Override
    public final void submit() {
        switch (currentState) {
            case 0:
                // Validate email
                String emailInput = getView().getEmailInput();

                // Loading is cleared on every failed check, in case it was switched on before
                // submit.
                if (!InputValidator.isValidEmail(emailInput)) {
                    getView().showEmailError();
                    getView().showLoading(false);
                }
                else {
                    getView().showLoading(true);
                    // On success, EmailSentConsumer hands this same email to onResetEmailSent,
                    // which caches it for the later steps.
                    addDisposable(authRepository.requestPasswordReset(emailInput)
                        .subscribeOn(reporter.ioScheduler())
                        .observeOn(reporter.mainScheduler())
                        .subscribe(
                            new EmailSentConsumer(this, emailInput),
                            throwable -> {
                                logger.errorWithCause(TAG5, ".processValidateEmailFailure()", throwable);
                                getView().showLoading(false);
                                // An API client failure becomes the reset-email message; any other
                                // error goes to the view's generic handler.
                                if (throwable instanceof ApiClientException) {
                                    getView().showResetEmailError();
                                }
                                else {
                                    getView().onError(throwable);
                                }
                            }));
                }
                break;
            case 1:
            case 2:
                // Validate reset code
                String resetCodeInput = getView().getResetCodeInput();

                if (!InputValidator.isNotBlankText(resetCodeInput)) {
                    getView().showResetCodeError();
                    getView().showLoading(false);
                }
                else {
                    // The code is checked against the email cached by onResetEmailSent, not
                    // against the text in the email field; the fragment enters step 2 only when
                    // this value is present.
                    String email = userSession.getResetPassEmail();
                    CaptureUtils.requireNonNullWithMessage(email, "email cannot be null at this stage");
                    getView().showLoading(true);
                    addDisposable(authRepository.verifyCredentials(email, resetCodeInput)
                        .subscribeOn(reporter.ioScheduler())
                        .observeOn(reporter.mainScheduler())
                        .subscribe(
                            new CodeValidatedConsumer(this),
                            throwable -> {
                                logger.errorWithCause(TAG5, ".processValidateCodeFailure()", throwable);
                                getView().showLoading(false);
                                if (throwable instanceof ApiClientException) {
                                    getView().showResetCodeError();
                                }
                                else {
                                    getView().onError(throwable);
                                }
                            }));
                }
                break;
            case 3:
                // Validate new password
                String newPassword = getView().getNewPasswordInput();

                // The password is checked against the validator pattern before any call, and the
                // validator's own error is shown on failure.
                if (!validationHelper.matchesPattern(newPassword)) {
                    getView().showLoading(false);
                    getView().onError(validationHelper.invalidPasswordError());
                }
                else {
                    String verifiedEmail = userSession.getResetPassEmail();
                    CaptureUtils.requireNonNullWithMessage(verifiedEmail, "email cannot be null at this stage");
                    // The code still in the reset code field, already verified at step 1 or 2, is
                    // sent with the email and the new password.
                    String verifiedCode =  getView().getResetCodeInput();
                    CaptureUtils.requireNonNullWithMessage(verifiedCode, "code cannot be null at this stage");
                    getView().showLoading(true);
                    // Success and failure go to the base class handlers for a completed login.
                    addDisposable(authRepository.loginWithUserId(verifiedEmail, verifiedCode, newPassword)
                        .subscribeOn(reporter.ioScheduler())
                        .observeOn(reporter.mainScheduler())
                        .subscribe(
                            this::onUserAuthenticated,
                            this::onLoginError));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public final void resetInput() {
        switch (currentState) {
            // Step 3 falls through, so both the new password and the reset code are cleared; step
            // 0 clears nothing.
            case 3:
                getView().clearNewPassword();
            case 1:
            case 2:
                getView().clearResetCode();
                break;
            default:
                break;
        }
    }

    @Override
    public final void updateSubmitState() {
        boolean emailIsValid = InputValidator.isValidEmail(getView().getEmailInput());
        boolean resetCodeIsValid = InputValidator.isNotBlankText(getView().getResetCodeInput());
        boolean newPwdIsValid = validationHelper.matchesPattern(getView().getNewPasswordInput());

        // Only the input for the current step counts: at step 1 with a valid email but a blank
        // code the result is false, and the button gets the non-positive style.
        boolean allValid = (emailIsValid && currentState == 0) ||
            (resetCodeIsValid && (currentState == 1 || currentState == 2)) ||
            (newPwdIsValid && currentState == 3);

        getView().setSubmitButtonStyle(allValid);
    }

    @Override
    public final void validateEmail() {
        boolean isValid = InputValidator.isValidEmail(getView().getEmailInput());

        // A blank email resets the field to neutral with no message, so leaving an empty field
        // shows no error.
        if (CaptureUtils.isBlank(getView().getEmailInput())) {
            getView().setEmailValid(null);
        }
        else if (isValid) {
            getView().setEmailValid(true);
        }
        else {
            getView().setEmailValid(false);
            getView().showRegistrationEmailError();
        }
    }

    @Override
    public final void validateCode() {
        // A code is never marked invalid; a blank one just returns to neutral.
        if (InputValidator.isNotBlankText(getView().getResetCodeInput())) {
            getView().setResetCodeValid(true);
        }
        else {
            getView().setResetCodeValid(null);
        }
    }

    @Override
    public final void validatePassword() {
        boolean isValid = validationHelper.matchesPattern(getView().getNewPasswordInput());

        // Works like validateEmail, but the failure message comes from the validator.
        if (CaptureUtils.isBlank(getView().getNewPasswordInput())) {
            getView().setNewPasswordValid(null);
        }
        else if (isValid) {
            getView().setNewPasswordValid(true);
        }
        else {
            getView().setNewPasswordValid(false);
            getView().onError(validationHelper.invalidPasswordError());
        }
    }

    void onResetCodeValidated() {
        getView().showLoading(false);
        getView().showResetCodeValidated();
        // The step becomes 3 before the field is shown, because showNewPasswordField runs
        // updateSubmitState, which must see step 3.
        setState(3);
        getView().showNewPasswordField();
    }

    void onResetEmailSent(String email) {
        getView().showLoading(false);
        getView().showPasswordResetRequested();
        // The fragment compares this time against its 24 hour resume window.
        userSession.setAuthCodeRequestTime(System.currentTimeMillis());
        // Cache the email address for resume
        userSession.setResetPassEmail(email);
        // setState(1) comes before showResetCodeField for the same reason as in
        // onResetCodeValidated.
        setState(1);
        getView().showResetCodeField();
    }
}
