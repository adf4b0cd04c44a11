/*
 * Unit-tests ForgotPasswordPresenter against Recorder proxies for its view, auth service, metadata
 * and session store, with a real InputValidator built on the same metadata. The metadata proxy
 * answers an 8-character password rule and its message; view getters are answered per test. Each
 * test puts the presenter in a step with setState, then calls submit, a validate method or
 * updateSubmitState. It checks what the view was told and that invalid input sent no auth request.
 */
package io.velsavio.capture.sdk.feature.authentication.forgotpassword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import io.velsavio.capture.sdk.account.AuthService;
import io.velsavio.capture.sdk.config.MetadataRepository;
import io.velsavio.capture.sdk.feature.authentication.Recorder;
import io.velsavio.capture.sdk.session.UserSessionStore;
import io.velsavio.capture.sdk.util.InputValidator;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ForgotPasswordPresenterTest {

    private final Recorder view = new Recorder();
    private final Recorder auth = new Recorder();
    /**
     * ^.{8,}$ accepts any text of at least 8 characters; 'short' (5) fails it.
     */
    private final Recorder metadata = new Recorder()
            .answer("getPasswordValidationRule", "^.{8,}$")
            .answer("getPasswordValidationError", "Eight characters at least");
    private ForgotPasswordContract.ForgotPasswordContractView viewRef;
    private ForgotPasswordPresenter presenter;

    @Before
    public void setUp() {
        final MetadataRepository repository = metadata.as(MetadataRepository.class);
        viewRef = view.as(ForgotPasswordContract.ForgotPasswordContractView.class);
        presenter = new ForgotPasswordPresenter(viewRef, auth.as(AuthService.class), repository,
                new Recorder().as(UserSessionStore.class), new InputValidator(repository));
    }

    @Test
    public void malformedEmailIsNotSent() {
        view.answer("getEmailInput", "name@");
        // State 0 is the step whose field is the e-mail, as the calls checked below show.
        presenter.setState(0);
        presenter.submit();
        assertTrue(view.called("showEmailError[]"));
        assertFalse(auth.calledMethod("requestPasswordReset"));

        // submit and validateEmail report separately: submit with showEmailError, validateEmail
        // with the field state and the registration-style error.
        presenter.validateEmail();
        assertTrue(view.called("setEmailValid[false]"));
        assertTrue(view.called("showRegistrationEmailError[]"));
    }

    @Test
    public void blankCodeIsNotSent() {
        // A single space counts as empty, so the code field goes neutral (null) rather than false.
        view.answer("getResetCodeInput", " ");
        presenter.setState(1);
        presenter.submit();
        presenter.validateCode();
        assertTrue(view.called("showResetCodeError[]"));
        assertTrue(view.called("setResetCodeValid[null]"));
        assertFalse(auth.calledMethod("verifyCredentials"));
    }

    @Test
    public void shortPasswordShowsTheConfiguredRule() {
        view.answer("getNewPasswordInput", "short");
        // State 3 is the step that takes the new password.
        presenter.setState(3);
        presenter.submit();
        presenter.validatePassword();
        assertTrue(view.called("setNewPasswordValid[false]"));
        // submit and validatePassword together give two onError calls; the first wraps the
        // configured message in an IllegalArgumentException, printed as Arrays.toString shows it.
        assertEquals(2, view.callsTo("onError").size());
        assertEquals("onError[java.lang.IllegalArgumentException: Eight characters at least]", view.callsTo("onError").get(0));
        assertFalse(auth.calledMethod("loginWithUserId"));
    }

    @Test
    public void submitButtonFollowsTheFieldOfTheCurrentStep() {
        // Step 0 has a valid e-mail, so the button is enabled; step 1's code is empty, so it's
        // disabled. The button follows only the current step's field.
        view.answer("getEmailInput", "name@example.com").answer("getResetCodeInput", "").answer("getNewPasswordInput", "");
        presenter.setState(0);
        presenter.updateSubmitState();
        presenter.setState(1);
        presenter.updateSubmitState();
        assertEquals(Arrays.asList("setSubmitButtonStyle[true]", "setSubmitButtonStyle[false]"),
                view.callsTo("setSubmitButtonStyle"));
    }
}
