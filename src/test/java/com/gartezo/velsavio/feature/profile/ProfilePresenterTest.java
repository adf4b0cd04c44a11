package com.gartezo.velsavio.feature.profile;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import com.gartezo.velsavio.feature.Recorder;
import com.gartezo.velsavio.feature.profile.contract.result.UploadListResult;
import com.gartezo.velsavio.upload.UploadRepository;

import io.reactivex.Observable;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.TestScheduler;
import io.velsavio.capture.sdk.account.AuthService;
import io.velsavio.capture.sdk.data.api.json.user.UserProfile;
import io.velsavio.capture.sdk.data.api.json.user.UserProject;
import io.velsavio.capture.sdk.data.local.row.UploadRecord;
import io.velsavio.capture.sdk.e.f.user.UserProfileHolder;
import io.velsavio.capture.sdk.profile.UserProfileRepository;
import io.velsavio.capture.sdk.session.UserSessionStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ProfilePresenterTest {

    /** A stream that, like the store's, stays open after its current value. */
    private static <T> Observable<T> live(T value) {
        return Observable.just(value).concatWith(Observable.never());
    }

    @After
    public void resetSchedulers() {
        RxJavaPlugins.reset();
    }

    @Test
    public void showsTheCountsAndStoresTheFetchedNameAndPicture() {
        final TestScheduler clock = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());

        final Recorder view = new Recorder();
        final Recorder session = new Recorder().answer("getUserId", "uuid-1").answer("getEmail", "token-1")
                .answer("observeProjectMap", live(Map.of("p1", new UserProject(), "p2", new UserProject())))
                .answer("observeUserName", live("Ann Lee"))
                .answer("observeEmail", live("https://storage.example/ann.jpg"));
        final Recorder uploads = new Recorder()
                .answer("loadProfile", live(UploadListResult.fromUploads(List.of(new UploadRecord()))));
        final UserProfile fetched = new UserProfile.Builder().name("Ann Lee").avatarUrl("https://storage.example/ann.jpg").build();
        final Recorder profiles = new Recorder()
                .answer("fetchUserProfile", Observable.just(new UserProfileHolder(fetched)));

        new ProfilePresenter(view.as(ProfileContract.ProfileView.class), uploads.as(UploadRepository.class),
                profiles.as(UserProfileRepository.class), session.as(UserSessionStore.class),
                new Recorder().as(AuthService.class)).subscribe();
        clock.advanceTimeBy(1, TimeUnit.SECONDS);
        shadowOf(getMainLooper()).idle();

        final UserProfile shown = (UserProfile) view.arg("showProfile", 0);
        assertEquals("Ann Lee", shown.getName());
        assertEquals(2, shown.getNumProjectsJoined());
        assertEquals(1, shown.getTotalUploads());
        assertEquals("token-1", profiles.arg("fetchUserProfile", 1));
        // The picture url goes where getProfilePicture and observeEmail read it, not to the region.
        assertEquals("https://storage.example/ann.jpg", session.arg("setSyncToken", 0));
        assertFalse(session.called("setAvatarUrl"));
        assertEquals(false, view.arg("showLoading", 0));
    }
}
