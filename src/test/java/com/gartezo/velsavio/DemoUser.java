package com.gartezo.velsavio;

import android.accounts.AccountManager;
import android.content.Intent;

import io.velsavio.capture.sdk.account.AuthAccountManager;
import io.velsavio.capture.sdk.data.api.json.user.User;
import io.velsavio.capture.sdk.feature.authentication.result.AuthResult;
import io.velsavio.capture.sdk.session.UserSessionStore;

import java.util.UUID;

/**
 * Signs the stand-in's seeded user (or a new one) in the way the sign-in screen ends: a password
 * login or sign-up, then finishLogin with the result the authentication activity hands back
 * (account, token, user id).
 */
public final class DemoUser {
    public static final String EMAIL = "demo@velsavio.example";

    private DemoUser() {
    }

    public static User signIn(VelsavioApplication app) {
        return signIn(app, EMAIL);
    }

    /** With an account name other than the e-mail, e.g. an anonymous one. */
    public static User signIn(VelsavioApplication app, String accountName) {
        return finish(app, app.sdkUploader.loginWithCredentials(EMAIL, "demo1234").blockingGet(), accountName);
    }

    /** Signs up a new user (a new e-mail each time), for tests that change what the server keeps. */
    public static User signUp(VelsavioApplication app, String name) {
        User user = app.sdkUploader.register(UUID.randomUUID() + "@velsavio.example", "secret123", name, null, null)
                .blockingGet();
        return finish(app, user, user.getEmail());
    }

    private static User finish(VelsavioApplication app, User user, String accountName) {
        Intent result = new Intent();
        result.putExtra(AccountManager.KEY_ACCOUNT_NAME, accountName);
        result.putExtra(AccountManager.KEY_ACCOUNT_TYPE, app.sdkLocalStore.getAccountType());
        result.putExtra(AccountManager.KEY_AUTHTOKEN, user.getSessionAuthToken());
        result.putExtra("velsavioUserId", user.getUuid());
        app.sdkUploader.finishLogin(new AuthResult(result, true), new AuthAccountManager.AuthFlowCallback() {
            @Override
            public void onComplete() {
            }

            @Override
            public void onIntentReceived(Intent intent) {
            }
        }, user);
        return user;
    }

    public static UserSessionStore session(VelsavioApplication app) {
        return app.sdkSettings;
    }
}
