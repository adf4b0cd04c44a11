/*
 * Checks that VerificationPresenter refuses a blank code. The view proxy answers two spaces for
 * the code, and submitCode, refreshSubmitState and refreshValidationState run in turn. Then the
 * view must show the code error, have its button style set to non-positive and its validation
 * state set to neutral (null), and no fetchUser request may reach the auth proxy.
 */
package io.velsavio.capture.sdk.feature.authentication.verification;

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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VerificationPresenterTest {

    @Test
    public void emptyCodeShowsTheCodeErrorWithoutARequest() {
        final Recorder view = new Recorder().answer("getAuthCode", "  ");
        final Recorder auth = new Recorder();
        // A metadata proxy with no answers, so the InputValidator gets only null, false or zero
        // from it.
        final MetadataRepository metadata = new Recorder().as(MetadataRepository.class);
        final VerificationContract.View2 viewRef = view.as(VerificationContract.View2.class);
        final VerificationPresenter presenter = new VerificationPresenter(viewRef, auth.as(AuthService.class),
                metadata, new Recorder().as(UserSessionStore.class), new InputValidator(metadata));

        presenter.submitCode();
        presenter.refreshSubmitState();
        presenter.refreshValidationState();

        assertTrue(view.called("showAuthCodeError[]"));
        assertFalse(auth.calledMethod("fetchUser"));
        // Exactly one setValidationState call, neutral, across the three presenter calls.
        assertEquals(Arrays.asList("setValidationState[null]"), view.callsTo("setValidationState"));
        assertEquals(Arrays.asList("setPositiveStyle[false]"), view.callsTo("setPositiveStyle"));
    }
}
