package com.gartezo.velsavio.feature.settings;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.gartezo.velsavio.feature.Recorder;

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
    private final Recorder view = new Recorder();
    private final Recorder session = new Recorder();
    private final Recorder auth = new Recorder().answer("getAccountName", "demo@velsavio.example");
    private final Recorder uploads = new Recorder();
    private final PublishSubject<Object> logOutClicks = PublishSubject.create();
    private final PublishSubject<Boolean> mobileDataSwitch = PublishSubject.create();

    private void start() {
        view.answer("observeLogout", logOutClicks).answer("observeEmailAlerts", mobileDataSwitch);
        new SettingsPresenterImpl(view.as(SettingsContract.SettingsView.class), session.as(UserSessionStore.class),
                auth.as(AuthService.class), uploads.as(UploadServiceController.class)).subscribe();
        shadowOf(getMainLooper()).idle();
    }

    private static void emit(PublishSubject subject, Object value) {
        subject.onNext(value);
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void showsTheAccountAndLogsOutAfterStoppingUploads() {
        start();
        assertTrue(view.calls.contains("showAccountName[demo@velsavio.example]"));
        assertTrue(view.calls.contains("setLoggedIn[true]"));

        emit(logOutClicks, new Object());

        assertEquals(List.of("isRunning", "stop"), uploads.calls);
        assertTrue(auth.calls.contains("logout"));
    }

    @Test
    public void logOutIsRefusedWhileUploadingAndAnAnonymousUserIsOfferedSignUp() {
        uploads.answer("isRunning", true);
        start();
        emit(logOutClicks, new Object());
        assertTrue(view.calls.contains("showUploadDialog"));
        assertFalse(uploads.calls.contains("stop"));
        assertFalse(auth.calls.contains("logout"));

        auth.answer("isAnonymousAccount", true);
        session.answer("getAccessToken", "project-1");
        emit(logOutClicks, new Object());
        assertTrue(view.calls.contains("showUserEmail[project-1]"));
        assertFalse(auth.calls.contains("logout"));
    }

    @Test
    public void theMobileDataSwitchChangesTheSettingOnlyWhenItDiffersFromIt() {
        start();
        emit(mobileDataSwitch, false);
        assertFalse(session.calls.contains("clearPendingSync"));

        emit(mobileDataSwitch, true);
        assertTrue(session.calls.contains("clearPendingSync"));
        assertEquals(List.of("updateServiceState[true]"), uploads.calls);
    }
}
