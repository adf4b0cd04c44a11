/*
 * Checks that the profile presenter writes a fetched user profile into the session. The presenter
 * is built over recorder-backed repositories, a session and an auth service. Only the profile
 * fetch yields a value, because the session's and uploads' streams never emit. So the assertions
 * see the effect of that one fetch alone.
 */
package com.gartezo.velsavio.feature.profile;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.gartezo.velsavio.upload.UploadRepository;

import io.reactivex.Observable;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.velsavio.capture.sdk.account.AuthService;
import io.velsavio.capture.sdk.data.api.json.user.UserProfile;
import io.velsavio.capture.sdk.feature.authentication.Recorder;
import io.velsavio.capture.sdk.e.f.user.UserProfileHolder;
import io.velsavio.capture.sdk.profile.UserProfileRepository;
import io.velsavio.capture.sdk.session.UserSessionStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ProfilePresenterTest {
    /** Held here because the presenter keeps its view weakly. */
    private final ProfileContract.ProfileView view = new Recorder().as(ProfileContract.ProfileView.class);

    /**
     * Runs after each test so that the io scheduler handler set below does not carry over to other
     * tests in the same JVM.
     */
    @After
    public void resetSchedulers() {
        RxJavaPlugins.reset();
    }

    /** The fetched name and picture go where the profile and the edit screen read them. */
    @Test
    public void storesTheFetchedNameAndPictureInTheSession() {
        // Any work the presenter puts on the io scheduler then runs at once on the test thread
        // instead of a background pool.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());

        // The session answers a user id and an email. Its three observe streams never emit, so
        // only the fetched profile can lead to setUserName or setProfilePicture.
        final Recorder session = new Recorder().answer("getUserId", "uuid-1").answer("getEmail", "token-1")
                .answer("observeProjectMap", Observable.never()).answer("observeUserName", Observable.never())
                .answer("observeProfilePicture", Observable.never());
        final Recorder uploads = new Recorder().answer("loadProfile", Observable.never());
        final UserProfile fetched = new UserProfile.Builder().name("Ann Lee").avatarUrl("https://storage.example/ann.jpg").build();
        final Recorder profiles = new Recorder()
                .answer("fetchUserProfile", Observable.just(new UserProfileHolder(fetched)));

        new ProfilePresenter(view, uploads.as(UploadRepository.class),
                profiles.as(UserProfileRepository.class), session.as(UserSessionStore.class),
                new Recorder().as(AuthService.class)).subscribe();
        // Drains the main looper so that anything posted there after the fetch has run before the
        // checks.
        shadowOf(getMainLooper()).idle();

        // The recorder's calls are matched as the method name followed by its bracketed arguments.
        assertTrue(session.called("setUserName[Ann Lee]"));
        // The picture url goes where getProfilePicture and observeProfilePicture read it, not to the region.
        assertTrue(session.called("setProfilePicture[https://storage.example/ann.jpg]"));
        assertFalse(session.calledMethod("setAccountRegion"));
    }
}
