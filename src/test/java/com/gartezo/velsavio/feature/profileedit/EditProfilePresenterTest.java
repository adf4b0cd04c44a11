package com.gartezo.velsavio.feature.profileedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.gartezo.velsavio.feature.Recorder;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.velsavio.capture.sdk.account.AuthService;
import io.velsavio.capture.sdk.data.api.json.user.User;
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
    private final Recorder view = new Recorder();
    private final Recorder session = new Recorder().answer("getUserId", "uuid-1").answer("getEmail", "token-1");
    private final Recorder registration = new Recorder();

    private EditProfilePresenter presenter() {
        return new EditProfilePresenter(view.as(EditProfileContract2.View.class), new Recorder().as(AuthService.class),
                session.as(UserSessionStore.class), registration.as(RegistrationService.class));
    }

    @Test
    public void savingUploadsTheCroppedPhotoThenTheProfileAndCloses() {
        session.answer("getProfilePicture", "file:///cache/20240101_120000.jpg");
        registration.answer("signIn", Single.just("https://storage.example/photo.jpg"))
                .answer("register", Observable.just(new Object()));
        final User user = new User.Builder("uuid-1", "ann@velsavio.example").name("Ann").build();

        presenter().saveProfile("1.0", user, "push-1");

        assertEquals(List.of("signIn", "register"), registration.calls);
        assertEquals("/cache/20240101_120000.jpg", registration.arg("signIn", 0));
        assertEquals("token-1", registration.arg("signIn", 2));
        assertEquals("https://storage.example/photo.jpg", session.arg("setSyncToken", 0));
        assertEquals(List.of("showLoading", "showLoading", "close2"), view.calls);
        assertEquals(false, view.arg("showLoading", 0));
    }

    @Test
    public void anEmptyNameIsRefusedAndHandlesAreTrimmed() {
        final EditProfilePresenter presenter = presenter();
        presenter.saveName("   ");
        presenter.saveTwitter(" @ann ");

        assertEquals(List.of("showNameEmptyError"), view.calls);
        assertFalse(session.called("setUserName"));
        assertEquals("@ann", session.arg("setTwitterHandle", 0));
    }
}
