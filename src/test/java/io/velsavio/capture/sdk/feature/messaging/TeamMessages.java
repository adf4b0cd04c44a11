package io.velsavio.capture.sdk.feature.messaging;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;

import com.google.gson.Gson;

import io.velsavio.capture.sdk.data.api.VelsavioApiClient;
import io.velsavio.capture.sdk.data.api.json.VelsavioMessage;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

/**
 * What the messaging tests share: a project team's message posted to a user on the server stand-in
 * (its POST /admin/messages), a pull on a refresh layout, and waiting for the screen.
 */
public final class TeamMessages {

    private TeamMessages() {
    }

    /** Posts a message of the street-stories team to the user; moreJson adds fields (",\"k\":v"). */
    public static VelsavioMessage post(String uuid, String body, String moreJson) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(VelsavioApiClient.API_URL + "/admin/messages").openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(("{\"uuid\":\"" + uuid + "\",\"project\":\"street-stories\",\"body\":\"" + body + "\"" + moreJson + "}")
                    .getBytes(StandardCharsets.UTF_8));
        }
        try (Scanner in = new Scanner(connection.getInputStream(), "UTF-8")) {
            return new Gson().fromJson(in.useDelimiter("\\A").next(), VelsavioMessage.class);
        }
    }

    /** Pulls the layout down as a user's swipe would: its refresh listener is called. */
    public static void pull(SwipeRefreshLayout layout) throws ReflectiveOperationException {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(condition.getAsBoolean());
    }
}
