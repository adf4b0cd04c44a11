/*
 * Validates login input and runs the login request on behalf of LoginFragment through the View2
 * interface. The field checks read text from the view and push tri-state results back, while
 * canSubmit gates the call to login. login hands each subscription to addDisposable. Success
 * leaves through ResetLoadingConsumer or onUserAuthenticated, and failure through onLoginError.
 */
package io.velsavio.capture.sdk.feature.authentication.login;

import io.velsavio.capture.sdk.account.AuthService;
import io.velsavio.capture.sdk.config.MetadataRepository;
import io.velsavio.capture.sdk.session.UserSessionStore;
import io.velsavio.capture.sdk.feature.authentication.facebook.BaseAuthenticationPresenter;
import io.velsavio.capture.sdk.util.CaptureUtils;
import io.velsavio.capture.sdk.util.InputValidator;

/**
 * metadataRepository.isTwoFactor() picks between an email-only account check and a full credential
 * login. The same flag decides whether a password is required.
 */
public class LoginPresenter
        extends BaseAuthenticationPresenter<LoginContract.View2>
        implements LoginContract.Presenter {

    private static final String TAG = LoginPresenter.class.getCanonicalName();

    private final InputValidator validationHelper;

    public LoginPresenter(LoginContract.View2 view,
                          AuthService authRepository,
                          MetadataRepository metadata,
                          UserSessionStore userSession,
                          InputValidator validationHelper) {
        super(view, authRepository, metadata, userSession);
        this.validationHelper =
                CaptureUtils.requireNonNullWithMessage(validationHelper, "validationHelper cannot be null");
    }

    /**
     * The spinner is shown before either request; LoginFragment calls this only after canSubmit
     * has returned true.
     */
    @Override
    public final void login(String username, String password)
    {
        // Show loading spinner
        getView().showLoading(true);

        // Both branches subscribe on the io scheduler and observe on the main one, so view
        // callbacks run on the main thread; the credential branch sends success to
        // onUserAuthenticated and failure to onLoginError.
        if (metadataRepository.isTwoFactor()) {
            // The email is written to the session before the account check and cleared only in the
            // error handler, so after a successful check it stays stored.
            userSession.setTwoFactorAuthEmail(username); // store email
            addDisposable(
                    authRepository.checkAccountExists(username)
                            .subscribeOn(reporter.ioScheduler())
                            .observeOn(reporter.mainScheduler())
                            .subscribe(
                                    new ResetLoadingConsumer(this),
                                    error -> {
                                        userSession.setTwoFactorAuthEmail(null); // clear email
                                        onLoginError(error);
                                    }));
        } else {

            // Call the login but only observe the result on the main thread
            addDisposable(
                    authRepository.loginWithCredentials(username, password)
                            .subscribeOn(reporter.ioScheduler())
                            .observeOn(reporter.mainScheduler())
                            .subscribe(this::onUserAuthenticated, this::onLoginError));
        }
    }

    @Override
    public final void validateFields(String username, String password)
    {
        // Only the first failing check is reported: an invalid email together with a blank
        // password marks just the email. A blank password counts only when the two-factor flag is
        // off.
        if (!InputValidator.isValidEmail(username))
        {
            // Mark username not valid
            getView().showEmailState(false);
        }
        else if (CaptureUtils.isBlank(password) && !metadataRepository.isTwoFactor())
        {
            // Mark password not valid
            getView().showPasswordState(false, metadataRepository.getPasswordValidationError());
        }

        // Hide loading spinner
        getView().showLoading(false);
    }

    @Override
    public final boolean canSubmit(final String user, final String password) {
        // With the flag on, only the email counts. Otherwise the password must also be non-blank.
        if (metadataRepository.isTwoFactor()) {
            return InputValidator.isValidEmail(user);
        }
        return InputValidator.isValidEmail(user) && !CaptureUtils.isBlank(password);
    }

    @Override
    public final void validateEmail()
    {
        // A blank field is shown as neutral even though it also fails isValidEmail, because the
        // blank check is tested first.
        boolean valid = InputValidator.isValidEmail(getView().getEmail());
        if (CaptureUtils.isBlank(getView().getEmail())) {
            getView().showEmailState(null); // neutral state
        } else if (valid) {
            getView().showEmailState(true); // valid input
        } else {
            getView().showEmailState(false); // invalid input
        }
    }

    @Override
    public final void validatePassword() {
        String password = getView().getPassword();
        boolean valid = InputValidator.hasContent(password);
        // Blank input is neutral; non-blank input is valid when hasContent accepts it, otherwise
        // the metadata's password validation message is shown.
        if (CaptureUtils.isBlank(password)) {
            getView().showPasswordState(null, null); // neutral state
        } else if (valid) {
            getView().showPasswordState(true, null); // valid input
        } else {
            getView().showPasswordState(false, metadataRepository.getPasswordValidationError()); // invalid input
        }
    }

    @Override
    public final void validateForm() {
        // Unlike canSubmit, this does not read the two-factor flag, so the positive button style
        // needs both a valid email and password content.
        boolean validEmail = InputValidator.isValidEmail(getView().getEmail());
        boolean validPassword = InputValidator.hasContent(getView().getPassword());
        boolean canSubmit = validEmail && validPassword;
        getView().updateButtonStyle(canSubmit);
    }

}
