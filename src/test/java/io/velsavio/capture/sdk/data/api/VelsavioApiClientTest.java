/*
 * Calls the API client against the running test server and checks that each refused request
 * reaches the caller as the exception type that callers test for. A fresh user is registered
 * first, then stale tokens, unknown projects and items, a duplicate e-mail and a wrong password
 * are sent. Observable errors come back from blockingFirst wrapped in a RuntimeException, so
 * assertCause checks the cause. NotFoundException is caught directly.
 */
package io.velsavio.capture.sdk.data.api;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.velsavio.capture.sdk.data.api.exception.ApiClientException;
import io.velsavio.capture.sdk.data.api.exception.NotFoundException;
import io.velsavio.capture.sdk.data.api.exception.VelsavioUserNotAuthenticatedException;
import io.velsavio.capture.sdk.data.api.json.Registration;
import io.velsavio.capture.sdk.data.api.json.user.User;
import io.velsavio.capture.sdk.common.Placeholder;

import java.io.IOException;
import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Runs the client against the server stand-in (stubs/server), which .ci/run starts and the
 * velsavio.api.url setting points at.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VelsavioApiClientTest {

    /**
     * The project used for the feed-item star call.
     */
    private static final String PROJECT = "street-stories";

    private final VelsavioApiClient client = VelsavioApiClientSingleton.getInstance();

    @Before
    public void setUp() {
        // Initialises the client with the test application before each test.
        VelsavioApiClient.initialize(RuntimeEnvironment.getApplication());
    }

    @Test
    public void turnsServerRefusalsIntoTheErrorsCallersCheck() throws Exception {
        // A random e-mail keeps the sign-up from clashing with users left from earlier runs.
        User user = signUp(newEmail());
        assertCause(VelsavioUserNotAuthenticatedException.class,
                VelsavioApiClient.getMessagesForUuid(user.getUuid(), 0, null, "stale-token"));
        assertCause(VelsavioUserNotAuthenticatedException.class, VelsavioApiClient.getUserProfile(user.getUuid(), "stale-token"));
        // An unknown project surfaces as an IOException cause.
        assertCause(IOException.class, VelsavioApiClient.getProjectDetailsRx("no-such-project"));
        assertCause(ApiClientException.class,
                VelsavioApiClient.registerUserForProject("no-such-project", user.getUuid(), user.getSessionAuthToken()).toObservable());
        try {
            // NotFoundException is caught as itself, so it reaches the caller unwrapped.
            VelsavioApiClient.setStarOnFeedItem(user.getUuid(), PROJECT, "no-such-item", true).blockingFirst();
            fail("an unknown feed item was starred");
        } catch (NotFoundException expected) {
            // 404 on a feed item
        }
        try {
            // Registering the same e-mail again fails. blockingGet wraps the ApiClientException,
            // whose conflict flag marks the duplicate.
            signUp(user.getEmail());
            fail("an e-mail was registered twice");
        } catch (RuntimeException expected) {
            assertTrue(((ApiClientException) expected.getCause()).conflict);
        }
        try {
            // The login call throws its IOException itself instead of through an Observable.
            VelsavioApiClient.loginWithEmail(user.getEmail(), "wrong-password");
            fail("a wrong password logged in");
        } catch (IOException expected) {
            // 401 from the session endpoint
        }
    }

    private User signUp(String email) {
        // RegistrationAction serves as the Single's subscribe action. blockingGet waits for its
        // result, which is then cast to User.
        return (User) Single.create(new RegistrationAction(client, registration(email))).blockingGet();
    }

    private static Registration registration(String email) {
        return new Registration.Builder("1.0", "push-token", new Placeholder())
                .appId("velsavio-test").email(email).password("secret123").name("Ann").build();
    }

    private static String newEmail() {
        // The UUID makes each address unique.
        return "ann-" + UUID.randomUUID() + "@example.com";
    }

    private static void assertCause(Class<? extends Throwable> expected, Observable<?> call) {
        // fail throws an AssertionError, which is not a RuntimeException, so the catch below does
        // not swallow it.
        try {
            call.blockingFirst();
            fail("no " + expected.getSimpleName());
        } catch (RuntimeException error) {
            // The actual cause is the failure message, so a wrong type shows what came back.
            assertTrue(String.valueOf(error.getCause()), expected.isInstance(error.getCause()));
        }
    }
}
