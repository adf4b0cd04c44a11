/*
 * Drives the verification screen. It reads the code from the view, sends a filled code to
 * AuthService.fetchUser on the I/O scheduler, and handles the result on the main scheduler. Two
 * refresh methods turn the field's filled state into the view's validation state and button style.
 * logger, reporter, authRepository and addDisposable come from BaseAuthenticationPresenter. logger
 * and reporter are set by member injection after construction, so submitCode must not run before
 * injection.
 */
package io.velsavio.capture.sdk.feature.authentication.verification;

import io.velsavio.capture.sdk.account.AuthService;
import io.velsavio.capture.sdk.config.MetadataRepository;
import io.velsavio.capture.sdk.session.UserSessionStore;
import io.velsavio.capture.sdk.feature.authentication.facebook.BaseAuthenticationPresenter;
import io.velsavio.capture.sdk.util.CaptureUtils;
import io.velsavio.capture.sdk.util.InputValidator;

public class VerificationPresenter extends BaseAuthenticationPresenter<VerificationContract.View2> implements VerificationContract.Presenter {

    private static final String TAG = VerificationPresenter.class.getCanonicalName();

    private final InputValidator validationHelper;

    public VerificationPresenter(
            VerificationContract.View2 view,
            AuthService authRepository,
            MetadataRepository metadataRepository,
            UserSessionStore userSession,
            InputValidator validationHelper) {
        super(view, authRepository, metadataRepository, userSession);

        this.validationHelper = CaptureUtils.requireNonNullWithMessage(validationHelper, "validationHelper cannot be null");
    }

    @Override
    public final void submitCode() {
        String code = getView().getAuthCode();

        // An unfilled code shows the error and returns before any loading indicator or network
        // request.
        if (!InputValidator.isFilled(code)) {
            getView().showAuthCodeError();
            return;
        }

        getView().showLoading(true);

        // The subscription is registered through addDisposable so that the base presenter tracks
        // it. A successful fetch goes to the inherited onUserAuthenticated.
        addDisposable(authRepository.fetchUser(code)
                .subscribeOn(reporter.ioScheduler())
                .observeOn(reporter.mainScheduler())
                .subscribe(
                        this::onUserAuthenticated,
                        e -> {
                            // On failure the error is logged with this class's tag, and loading is
                            // hidden before the error is shown.
                            logger.errorWithCause(TAG, ".processSubmitAuthenticationCodeFailure()", e);
                            getView().showLoading(false);
                            getView().showAuthCodeError();
                        }));
    }

    @Override
    public final void refreshSubmitState() {
        // A filled code marks the field valid (true). An empty code resets it to the neutral null
        // state rather than false, so this method never marks the field invalid.
        if (InputValidator.isFilled(getView().getAuthCode())) {
            getView().setValidationState(true);
        } else {
            getView().setValidationState(null);
        }
    }

    @Override
    public final void refreshValidationState() {
        // The same filled check decides the button style: a filled code gives the positive style,
        // and an empty one gives the plain style.
        boolean dataValid = InputValidator.isFilled(getView().getAuthCode());
        getView().setPositiveStyle(dataValid);
    }
}
