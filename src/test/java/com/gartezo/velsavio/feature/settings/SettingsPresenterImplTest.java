package com.gartezo.velsavio.feature.settings;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.gartezo.velsavio.feature.Recorder;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.velsavio.capture.sdk.account.AuthService;
import io.velsavio.capture.sdk.feature.uploader.UploadServiceController;
import io.velsavio.capture.sdk.session.UserSessionStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SettingsPresenterImplTest {
    private final PublishSubject<Object> logOutClicks = PublishSubject.create();
    private final PublishSubject<Boolean> mobileDataSwitch = PublishSubject.create();
    private final Recorder view = new Recorder().answer("observeLogout", logOutClicks)
            .answer("observeEmailAlerts", mobileDataSwitch).answer("observeAutoUpload", Observable.never())
            .answer("observeSignIn", Observable.never());
    private final Recorder session = new Recorder();
    private final Recorder auth = new Recorder().answer("getAccountName", "demo@velsavio.example");
    private final Recorder uploads = new Recorder();

    private void start() {
        new SettingsPresenterImpl(view.as(SettingsContract.SettingsView.class), session.as(UserSessionStore.class),
                auth.as(AuthService.class), uploads.as(UploadServiceController.class)).subscribe();
        shadowOf(getMainLooper()).idle();
    }

    private static <T> void emit(PublishSubject<T> subject, T value) {
        subject.onNext(value);
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void showsTheAccountAndLogsOutAfterStoppingUploads() {
        start();
        assertEquals("demo@velsavio.example", view.arg("showAccountName", 0));
        assertEquals(true, view.arg("setLoggedIn", 0));

        emit(logOutClicks, new Object());

        assertEquals(List.of("isRunning", "stop"), uploads.calls);
        assertTrue(auth.called("logout"));
    }

    @Test
    public void logOutIsRefusedWhileUploadingAndAnAnonymousUserIsOfferedSignUp() {
        uploads.answer("isRunning", true);
        start();
        emit(logOutClicks, new Object());
        assertTrue(view.called("showUploadDialog"));
        assertFalse(uploads.called("stop"));
        assertFalse(auth.called("logout"));

        auth.answer("isAnonymousAccount", true);
        session.answer("getAccessToken", "project-1");
        emit(logOutClicks, new Object());
        assertEquals("project-1", view.arg("showUserEmail", 0));
        assertFalse(auth.called("logout"));
    }

    @Test
    public void theMobileDataSwitchChangesTheSettingOnlyWhenItDiffersFromIt() {
        start();
        emit(mobileDataSwitch, false);
        assertFalse(session.called("clearPendingSync"));

        emit(mobileDataSwitch, true);
        assertTrue(session.called("clearPendingSync"));
        assertEquals(true, uploads.arg("updateServiceState", 0));
    }
}
