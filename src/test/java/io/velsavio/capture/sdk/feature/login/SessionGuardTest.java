package io.velsavio.capture.sdk.feature.login;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.os.Looper;

import com.gartezo.velsavio.AppStart;
import com.gartezo.velsavio.DemoUser;
import com.gartezo.velsavio.VelsavioApplication;

import io.velsavio.capture.sdk.Velsavio;
import com.gartezo.velsavio.feature.profileedit.EditProfileActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SessionGuardTest {
    private VelsavioApplication app;

    @Before
    public void start() {
        app = AppStart.start();
    }

    private static void idle(int ms) throws InterruptedException {
        for (int i = 0; i < ms / 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    private Activity open(String userId) throws Exception {
        Activity a = Robolectric.buildActivity(EditProfileActivity.class, new android.content.Intent(app, EditProfileActivity.class)).setup().get();
        idle(500);
        return a;
    }

    @Test
    public void guard() throws Exception {
        String token = DemoUser.signIn(app).getSessionAuthToken();
        Velsavio.updateUserSession(null);
        Activity a = open("demo-user");
        System.out.println("GUARD token=" + token + " now=" + Velsavio.getInstance().getIdentifier() + " finishing=" + a.isFinishing());
    }

    @Test
    public void expired() throws Exception {
        DemoUser.signIn(app);
        Velsavio.updateUserSession("expired");
        Activity a = open("demo-user");
        shadowOf(a).clickMenuItem(io.velsavio.capture.sdk.R.id.edit_profile_save);
        idle(1500);
        System.out.println("EXPIRED accounts=" + AccountManager.get(app).getAccounts().length + " next=" + shadowOf(a).getNextStartedActivity() + " finishing=" + a.isFinishing());
    }
}
