/*
 * Checks that the edit-profile presenter refuses a blank name. Given only spaces, it reports the
 * empty-name error to the view and writes no name to the session.
 */
package com.gartezo.velsavio.feature.profileedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;


import io.velsavio.capture.sdk.account.AuthService;
import io.velsavio.capture.sdk.feature.authentication.Recorder;
import io.velsavio.capture.sdk.registration.RegistrationService;
import io.velsavio.capture.sdk.session.UserSessionStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EditProfilePresenterTest {
    /**
     * Every call on the view is kept in calls as the method name plus its bracketed arguments, and
     * the test compares that list whole.
     */
    private final Recorder view = new Recorder();
    private final Recorder session = new Recorder().answer("getUserId", "uuid-1").answer("getEmail", "token-1");

    private EditProfilePresenter presenter() {
        return new EditProfilePresenter(view.as(EditProfileContract2.View.class), new Recorder().as(AuthService.class),
                session.as(UserSessionStore.class), new Recorder().as(RegistrationService.class));
    }

    @Test
    public void anEmptyNameIsRefused() {
        // A name of whitespace alone counts as empty.
        presenter().saveName("   ");

        // Comparing the whole list also shows that no other view call happened besides the error.
        assertEquals(List.of("showNameEmptyError[]"), view.calls);
        assertFalse(session.calledMethod("setUserName"));
    }
}
