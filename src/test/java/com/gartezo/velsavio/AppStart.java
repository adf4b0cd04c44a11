package com.gartezo.velsavio;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.google.android.gms.gcm.GcmNetworkManager;

import io.velsavio.capture.sdk.Velsavio;
import io.velsavio.capture.sdk.animation.ViewAnimator;
import io.velsavio.capture.sdk.data.api.VelsavioApiClient;
import io.velsavio.capture.sdk.data.local.SqlLocalDataSource;
import io.velsavio.capture.sdk.util.analytics.Analytics;
import io.velsavio.capture.sdk.util.analytics.MessagingRepository;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowInstrumentation;

/**
 * Starts the real application for a test. Robolectric creates a new Application for each test in
 * the same JVM, while the SDK's process-wide singletons would survive from the test before, so
 * they are cleared first. Test classes that use it are annotated
 * {@code @LazyApplication(LazyApplication.LazyLoad.ON)}, so that nothing starts before this.
 */
public final class AppStart {

    private AppStart() {
    }

    public static VelsavioApplication start() {
        set(Velsavio.class, "instance", null);
        set(SqlLocalDataSource.class, "instance", null);
        set(Analytics.class, "instance", null);
        set(MessagingRepository.class, "instance", null);
        set(GcmNetworkManager.class, "instance", null);
        // A reveal is ignored within a second of the last one, which may have been another test's.
        set(ViewAnimator.class, "lastRevealTime", 0L);
        // The system's part: this device has no advertising ID service, which the Facebook SDK
        // would bind to and wait for (Robolectric's bind would answer, but with no binder).
        // Robolectric's setter is package-private, and the application must not exist yet.
        try {
            Method unbindable = ShadowInstrumentation.class.getDeclaredMethod("declareActionUnbindable", String.class);
            unbindable.setAccessible(true);
            unbindable.invoke(Shadow.extract(ShadowInstrumentation.getInstrumentation()),
                    "com.google.android.gms.ads.identifier.service.START");
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return (VelsavioApplication) RuntimeEnvironment.getApplication();
    }

    /**
     * Logs the seeded demo user in on the server stand-in and keeps the session as the account
     * flow would (user id and session token); returns the user's uuid.
     */
    public static String signIn(VelsavioApplication app) throws Exception {
        JsonObject user = new JsonParser().parse(VelsavioApiClient.loginWithEmail("demo@velsavio.example", "demo1234")
                .get("resultAsString")).getAsJsonObject();
        app.sdkSettings.setUserId(user.get("uuid").getAsString());
        app.sdkSettings.setEmail(user.get("session_auth_token").getAsString());
        return user.get("uuid").getAsString();
    }

    private static void set(Class<?> type, String name, Object value) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
