/*
 * A test helper that plays both AccountManager and the user for the sign-in screens.
 * authenticator() binds VelsavioAuthenticationService and returns its authenticator interface.
 * response records every answer in answers, and addAccount and open start an
 * AuthenticationActivity that click, type, back and until then drive through the main looper.
 * screen, shows and snackbar read the visible texts, and http and code query the test server, for
 * example to read a code e-mailed to an address.
 */
package io.velsavio.capture.sdk.feature.authentication;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.accounts.IAccountAuthenticator;
import android.accounts.IAccountAuthenticatorResponse;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.RemoteException;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import io.velsavio.capture.sdk.R;
import io.velsavio.capture.sdk.data.api.VelsavioApiClient;
import io.velsavio.capture.sdk.service.VelsavioAuthenticationService;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Drives the sign-in screens the way AccountManager and a user do, against the server stand-in.
 * Robolectric's AccountManager does not call third-party authenticators, so the authenticator is
 * reached as AccountManager reaches it: through the binder of VelsavioAuthenticationService, with a
 * response that records what it is answered.
 */
public final class AuthScreens {
    /**
     * The account type and the token type that the authenticator is called with.
     */
    public static final String ACCOUNT_TYPE = "com.velsavio.hsbcnow.account";
    public static final String TOKEN_TYPE = "velsavio_auth_token_full_access";

    /** What the authenticator and the sign-in screen answered AccountManager (errors as "errorCode"). */
    public final List<Bundle> answers = new ArrayList<>();
    /**
     * onResult stores the bundle as given, while onError stores a bundle with only the error code.
     * Continuation notices are dropped.
     */
    public final IAccountAuthenticatorResponse response = new IAccountAuthenticatorResponse.Stub() {
        @Override
        public void onResult(Bundle value) {
            answers.add(value);
        }

        @Override
        public void onRequestContinued() {
        }

        @Override
        public void onError(int errorCode, String errorMessage) {
            Bundle error = new Bundle();
            error.putInt(AccountManager.KEY_ERROR_CODE, errorCode);
            answers.add(error);
        }
    };
    /**
     * The activity last opened by open(); the screen helpers read and act on it.
     */
    public AuthenticationActivity activity;

    public static IAccountAuthenticator authenticator() {
        // AccountManager (the system) holds this permission when it calls an authenticator.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.ACCOUNT_MANAGER");
        // The service is created and bound directly; asInterface wraps the binder that onBind
        // returns.
        return IAccountAuthenticator.Stub.asInterface(
                Robolectric.buildService(VelsavioAuthenticationService.class).create().get().onBind(new Intent()));
    }

    /** AccountManager.addAccount: the authenticator's intent opens the sign-in screen. */
    public AuthenticationActivity addAccount() throws RemoteException {
        authenticator().addAccount(response, ACCOUNT_TYPE, TOKEN_TYPE, null, new Bundle());
        // remove(0) takes the oldest answer, so answers must be empty before the call for this to
        // be addAccount's intent.
        return open(answers.remove(0).<Intent>getParcelable(AccountManager.KEY_INTENT));
    }

    public AuthenticationActivity open(Intent intent) {
        ActivityController<AuthenticationActivity> controller = Robolectric.buildActivity(AuthenticationActivity.class, intent);
        activity = controller.setup().get();
        // Runs work that the activity posted while starting, so the screen is settled when it is
        // returned.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Runs the main looper until the condition holds (server replies come on other threads). */
    public static void until(BooleanSupplier condition) {
        // Up to 250 rounds of idling and then 20 ms of sleep, so about five seconds before giving
        // up.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Checked once more after the loop, so a condition that became true in the last round
        // still passes.
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }

    public void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sets the text without idling, so any work the text change posts runs at the next click or
     * idle.
     */
    public void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public void back() {
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts the screen shows, in layout order. */
    public String screen() {
        StringBuilder out = new StringBuilder();
        texts(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    public boolean shows(String text) {
        return screen().contains(text);
    }

    /** The text of the latest snackbar. */
    public String snackbar() {
        List<View> found = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), found);
        // Takes the last match in traversal order; null when no snackbar is shown.
        return found.isEmpty() ? null : ((TextView) found.get(found.size() - 1)).getText().toString();
    }

    private static void collect(View view, List<View> found) {
        if (view.getId() == R.id.snackbar_text) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    private static void texts(View view, StringBuilder out) {
        // Only text views that are shown count. Each text is followed by " | ", so a search can
        // span views.
        if (view instanceof TextView && view.isShown()) {
            out.append(((TextView) view).getText()).append(" | ");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    public static String http(String method, String path, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(VelsavioApiClient.API_URL + path).openConnection();
        connection.setRequestMethod(method);
        // A body is sent only when one is given, so a GET writes nothing.
        if (body != null) {
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes("UTF-8"));
            }
        }
        // The "\A" delimiter makes the whole response a single token; an empty response gives "".
        // HttpURLConnection throws for error statuses when the input stream is read.
        try (Scanner in = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            return in.hasNext() ? in.next() : "";
        }
    }

    /** The latest code the stand-in e-mailed to this address (GET /admin/outbox). */
    public static String code(String email) throws Exception {
        // The address is quoted so its dots match literally. The loop keeps the last match, which
        // is the newest code for the address; the result is null if there is none.
        Matcher matcher = Pattern.compile(Pattern.quote(email) + ": your [a-z -]+ code is (\\d+)")
                .matcher(http("GET", "/admin/outbox", null));
        String code = null;
        while (matcher.find()) {
            code = matcher.group(1);
        }
        return code;
    }

    public static String newEmail(String name) {
        // The nanosecond suffix gives each call a different address.
        return name + System.nanoTime() + "@velsavio.example";
    }
}
