/*
 * Unit-tests SignupPresenter's field checks with a Recorder view and a metadata proxy answering an
 * 8-character password rule; auth and session are bare Recorders that answer only zero values.
 * validateAll reports only the first failing field and turns loading off. The single-field
 * validators show null for empty and false for malformed input. validateDob needs a real calendar
 * date that isn't in the future.
 */
package io.velsavio.capture.sdk.feature.authentication.signup;

import static org.junit.Assert.assertEquals;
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
public class SignupPresenterTest {

    private final Recorder view = new Recorder();
    private final Recorder metadata = new Recorder().answer("getPasswordValidationRule", "^.{8,}$");
    private SignupContract.View2 viewRef;
    private SignupPresenter presenter;

    @Before
    public void setUp() {
        final MetadataRepository repository = metadata.as(MetadataRepository.class);
        viewRef = view.as(SignupContract.View2.class);
        presenter = new SignupPresenter(viewRef, new Recorder().as(AuthService.class), repository,
                new Recorder().as(UserSessionStore.class), new InputValidator(repository));
    }

    @Test
    public void onlyTheFirstFailingFieldIsFlagged() {
        // The e-mail fails here, so 'short' and the empty third field aren't reported.
        presenter.validateAll("name@", "short", "");
        // Now the e-mail and 'long enough' (11 characters) pass and the blank third field fails;
        // comparing the whole call list proves nothing else was called.
        presenter.validateAll("name@example.com", "long enough", " ");
        assertEquals(Arrays.asList(
                "showEmailValidation[false]", "showLoading[false]",
                "showNameValidation[false]", "showLoading[false]"), view.calls);
    }

    @Test
    public void fieldsGoNeutralWhenEmptiedAndInvalidWhenMalformed() {
        // All empty: each field goes neutral (null), and the password's message is null too.
        view.answer("getEmail", "").answer("getName", "").answer("getPassword", "");
        presenter.validateEmail();
        presenter.validateName();
        presenter.validatePassword();
        // 'name@example', with no dot in its domain, is taken as malformed; the name keeps its
        // empty answer and isn't rechecked.
        view.answer("getEmail", "name@example").answer("getPassword", "long enough");
        presenter.validateEmail();
        presenter.validatePassword();
        assertTrue(view.calls.containsAll(Arrays.asList(
                "showEmailValidation[null]", "showNameValidation[null]", "showPasswordValidation[null, null]",
                "showEmailValidation[false]", "showPasswordValidation[true, null]")));
    }

    @Test
    public void dateOfBirthMustBeARealPastDate() {
        // 31 February doesn't exist; 7 March 2990 is in the future; 7 March 1990 passes. The third
        // check changes only the year, keeping the second's day and month.
        view.answer("getDobDay", "31").answer("getDobMonth", "02").answer("getDobYear", "1990");
        presenter.validateDob();
        view.answer("getDobDay", "7").answer("getDobMonth", "3").answer("getDobYear", "2990");
        presenter.validateDob();
        view.answer("getDobYear", "1990");
        presenter.validateDob();
        assertEquals(Arrays.asList("showDobValidation[false]", "showDobValidation[false]", "showDobValidation[true]"),
                view.callsTo("showDobValidation"));
    }
}
