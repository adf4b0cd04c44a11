/*
 * Unit-tests LoginPresenter with Recorder proxies for view, auth, metadata and session, and a real
 * InputValidator over the metadata proxy, which answers a rule of at least 8 characters.
 * validateFields checks the e-mail first and stops there when it fails. validateEmail maps empty,
 * malformed and valid input to null, false and true. canSubmit needs a valid e-mail plus a
 * password, unless metadata reports two-factor; then login checks that the account exists instead.
 */
package io.velsavio.capture.sdk.feature.authentication.login;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import io.reactivex.Single;
import io.velsavio.capture.sdk.account.AuthService;
import io.velsavio.capture.sdk.config.MetadataRepository;
import io.velsavio.capture.sdk.feature.authentication.Recorder;
import io.velsavio.capture.sdk.session.UserSessionStore;
import io.velsavio.capture.sdk.util.InputValidator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoginPresenterTest {

    private final Recorder view = new Recorder();
    private final Recorder auth = new Recorder();
    private final Recorder metadata = new Recorder()
            .answer("getPasswordValidationRule", "^.{8,}$")
            .answer("getPasswordValidationError", "Password too short");
    private final Recorder session = new Recorder();
    private LoginContract.View2 viewRef;
    private LoginPresenter presenter;

    @Before
    public void setUp() {
        final MetadataRepository repository = metadata.as(MetadataRepository.class);
        viewRef = view.as(LoginContract.View2.class);
        presenter = new LoginPresenter(viewRef, auth.as(AuthService.class), repository,
                session.as(UserSessionStore.class), new InputValidator(repository));
    }

    @Test
    public void emptyOrMalformedFieldsShowTheirMessages() {
        // 'name@' fails the e-mail check, and the password is never judged: no showPasswordState
        // call at all.
        presenter.validateFields("name@", "");
        assertTrue(view.called("showEmailState[false]"));
        assertFalse(view.calledMethod("showPasswordState"));

        // A valid e-mail with a blank password gets the configured message, and loading is turned
        // off.
        presenter.validateFields("name@example.com", " ");
        assertTrue(view.called("showPasswordState[false, Password too short]"));
        assertTrue(view.called("showLoading[false]"));

        view.answer("getEmail", "");
        presenter.validateEmail();
        view.answer("getEmail", "not an e-mail");
        presenter.validateEmail();
        view.answer("getEmail", "name@example.com");
        presenter.validateEmail();
        assertTrue(view.calls.containsAll(java.util.Arrays.asList(
                "showEmailState[null]", "showEmailState[false]", "showEmailState[true]")));
    }

    @Test
    public void twoFactorLoginNeedsNoPasswordAndChecksTheAccount() {
        // Answers added after setUp still apply, since the presenter holds the same proxy.
        metadata.answer("isTwoFactor", true);
        presenter.validateFields("name@example.com", "");
        assertFalse(view.calledMethod("showPasswordState"));
        assertTrue(presenter.canSubmit("name@example.com", null));

        // Single.just(true) emits true as soon as it's subscribed.
        auth.answer("checkAccountExists", Single.just(true));
        presenter.login("name@example.com", "");
        // The e-mail is stored in the session, the existence check is made for it, and success
        // reaches the view.
        assertTrue(session.called("setTwoFactorAuthEmail[name@example.com]"));
        assertTrue(auth.called("checkAccountExists[name@example.com]"));
        assertTrue(view.calledMethod("onLoginSucceeded"));
    }

    @Test
    public void passwordLoginNeedsAValidEmail() {
        // 'name' has no @ and fails; with password login a null password fails too.
        assertFalse(presenter.canSubmit("name", "secret"));
        assertFalse(presenter.canSubmit("name@example.com", null));
        assertTrue(presenter.canSubmit("name@example.com", "secret"));
    }
}
