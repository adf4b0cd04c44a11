package io.velsavio.capture.sdk.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import io.velsavio.capture.sdk.data.api.json.user.UserProject;
import io.velsavio.capture.sdk.data.local.SqlLocalDataSource;
import io.velsavio.capture.sdk.prefs.SharedPrefsStore;
import io.velsavio.capture.sdk.scheduler.ImmediateSchedulerProvider;

import java.util.Collections;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UserSessionManagerTest {

    @Test
    public void userAndProjectOutliveTheInstanceWhileTheSessionTokenDoesNot() {
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = app.getSharedPreferences("session_test", Context.MODE_PRIVATE);
        SqlLocalDataSource store = SqlLocalDataSource.getInstance(app, new ImmediateSchedulerProvider());
        UserSessionManager session = new UserSessionManager(new SharedPrefsStore(prefs), store);
        session.setUserId("u1");
        session.setAccessToken("street-stories");
        session.setEmail("token-1");
        UserProject project = new UserProject();
        project.setProjectId("street-stories");
        session.setProjectMap2(Collections.singletonMap("street-stories", project), true);

        UserSessionManager reopened = new UserSessionManager(new SharedPrefsStore(prefs), store);
        assertEquals("u1", reopened.getUserId());
        assertEquals("street-stories", reopened.getAccessToken());
        assertNull(reopened.getEmail());
        Map<String, UserProject> projects = reopened.observeProjectMap().blockingFirst();
        assertEquals(Collections.singleton("street-stories"), projects.keySet());

        reopened.clearUserData();
        assertNull(session.getUserId());
        assertNull(session.getAccessToken());
    }
}
