/*
 * Validates sign-up input, which it reads through the view, and submits the registration.
 * SignupContract.isDobEnabled picks one of two flows. In the passwordless flow the email is stored
 * for two-factor use and registerWithEmail reports success to SignupResultConsumer. In the
 * password flow register is called with the password, an optional date of birth and the gender.
 * Requests run on the reporter's io scheduler and deliver on its main scheduler, and every
 * subscription goes through addDisposable. The per-field validators report blank as null (reset),
 * valid as true and invalid as false.
 */
package io.velsavio.capture.sdk.feature.authentication.signup;

import io.velsavio.capture.sdk.account.AuthService;
import io.velsavio.capture.sdk.config.MetadataRepository;
import io.velsavio.capture.sdk.feature.authentication.facebook.BaseAuthenticationPresenter;
import io.velsavio.capture.sdk.session.UserSessionStore;
import io.velsavio.capture.sdk.util.CaptureUtils;
import io.velsavio.capture.sdk.util.InputValidator;

public class SignupPresenter extends BaseAuthenticationPresenter<SignupContract.View2> implements SignupContract.Presenter {

    private static final String TAG = SignupPresenter.class.getCanonicalName();

    /**
     * Used only for the password pattern check. The email, name and date checks go through static
     * InputValidator methods.
     */
    private final InputValidator validationHelper;

    public SignupPresenter(final SignupContract.View2 view, final AuthService authService,
                           final MetadataRepository metaService, final UserSessionStore sessionStore,
                           final InputValidator validationHelper) {
        super(view, authService, metaService, sessionStore);
        this.validationHelper = CaptureUtils.requireNonNullWithMessage(validationHelper, "validationHelper cannot be null");
    }

    /**
     * Process signUp request.
     */
    @Override
    public final void submit() {

        // Loading is switched on here. The passwordless success path switches it off in
        // SignupResultConsumer.
        getView().showLoading(true);

        final String authEmail = getView().getEmail();
        CaptureUtils.requireNonNullWithMessage(authEmail, "email cannot be null at this stage");

        final String authName = getView().getName();
        CaptureUtils.requireNonNullWithMessage(authName, "name cannot be null at this stage");

        if (SignupContract.isDobEnabled()) {
            //
            // Signup without password
            //
            userSession.setTwoFactorAuthEmail(authEmail);

            addDisposable(authRepository.registerWithEmail(authEmail, authName)
                    .subscribeOn(reporter.ioScheduler())
                    .observeOn(reporter.mainScheduler())
                    .subscribe(new SignupResultConsumer(this),
                            this::onLoginError));
        }
        else {

            final String password = getView().getPassword();
            CaptureUtils.requireNonNullWithMessage(password, "password cannot be null at this stage");

            // dob stays null unless the date is visible and formatDateOfBirth accepts it. An
            // invalid date is only logged, and registration goes ahead without one.
            String dob = null;
            if (getView().isDobVisible()) {
                try {
                    dob = InputValidator.formatDateOfBirth(getView().getDobDay(), getView().getDobMonth(), getView().getDobYear());
                }
                catch (IllegalArgumentException e) {
                    logger.warn(TAG, ".processSignupRequest() - date of birth is invalid");
                }
            }

            // gender is null when no button was chosen, and it is passed on as is.
            final String gender = getView().getGender();

            addDisposable(authRepository.register(authEmail, password, authName, dob, gender)
                    .subscribeOn(reporter.ioScheduler())
                    .observeOn(reporter.mainScheduler())
                    .subscribe(this::onUserAuthenticated,
                            this::onLoginError));
        }
    }

    @Override
    public final void validateAll(String authEmail, String password, String authName) {
        // Reports only the first failure in the order email, password, name. For example, a bad
        // email and an empty name flag only the email. Loading is cleared in every case.
        if (!InputValidator.isValidEmail(authEmail)) {
            getView().showEmailValidation(false);
        }
        else if (!validationHelper.matchesPattern(password)) {
            getView().showPasswordValidation(false, SignupContract.passwordErrorMessage());
        }
        else if (!InputValidator.isPresent(authName)) {
            getView().showNameValidation(false);
        }
        getView().showLoading(false);
    }

    @Override
    public final boolean isFormValid(String authEmail, String password, String name) {
        final boolean validEmail = InputValidator.isValidEmail(authEmail);
        // In passwordless mode the password counts as set whatever its value.
        final boolean passwordWasSet = isDobSignupEnabled() || validationHelper.matchesPattern(password);
        final boolean nameWasSet = InputValidator.isPresent(name);

        return validEmail && passwordWasSet && nameWasSet;
    }

    @Override
    public final void validateEmail() {
        boolean validEmail = InputValidator.isValidEmail(getView().getEmail());
        // A blank email resets the style instead of marking it invalid, so an untouched field
        // shows no error.
        if (CaptureUtils.isBlank(getView().getEmail())) {
            // reset email validation styles
            getView().showEmailValidation(null);
        }
        else if (validEmail) {
            getView().showEmailValidation(true);
        }
        else {
            getView().showEmailValidation(false);
        }
    }

    @Override
    public final void validatePassword() {
        final String password = getView().getPassword();
        boolean validPassword = validationHelper.matchesPattern(password);
        if (CaptureUtils.isBlank(password)) {
            getView().showPasswordValidation(null, null);
        }
        else if (validPassword) {
            getView().showPasswordValidation(true, null);
        }
        else {
            getView().showPasswordValidation(false, SignupContract.passwordErrorMessage());
        }
    }

    @Override
    public final void validateName() {
        boolean validName = InputValidator.isPresent(getView().getName());
        if (CaptureUtils.isBlank(getView().getName())) {
            getView().showNameValidation(null);
        }
        else if (validName) {
            getView().showNameValidation(true);
        }
        else {
            getView().showNameValidation(false);
        }
    }

    @Override
    public final void validateDob() {
        String dateOfBirth = null;
        try {
            dateOfBirth = InputValidator.formatDateOfBirth(getView().getDobDay(), getView().getDobMonth(), getView().getDobYear());
        }
        catch (IllegalArgumentException e) {
            logger.errorWithCause(TAG, "Exception caught while validating date of birth", e);
        }
        // A blank result, including null after formatDateOfBirth throws, marks the date invalid.
        if (CaptureUtils.isBlank(dateOfBirth)) {
            getView().showDobValidation(false);
        }
        else {
            getView().showDobValidation(true);
        }
    }

    @Override
    public final void updateSubmitButton() {

        // Applies the same three checks as isFormValid to the current view values, and styles the
        // button instead of returning the result.
        final boolean emailValid = InputValidator.isValidEmail(getView().getEmail());
        boolean passwordWasSet = false;

        if (isDobSignupEnabled() || validationHelper.matchesPattern(getView().getPassword()))
            passwordWasSet = true;

        final boolean nameValid = InputValidator.isPresent(getView().getName());

        final boolean apply = emailValid && passwordWasSet && nameValid;

        getView().setRegisterButtonStyle(apply);
    }

    @Override
    public final boolean isDobSignupEnabled() {
        return SignupContract.isDobEnabled();
    }
}
