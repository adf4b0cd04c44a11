/*
 * Two constructors feed populate. One takes every value from the Intent. The other takes the
 * account name and type as arguments and writes them back into the Intent so it carries them too.
 * The fields are public and can be changed after construction.
 */
package io.velsavio.capture.sdk.feature.authentication.result;

import android.accounts.AccountManager;
import android.content.Intent;
import android.os.Bundle;

import io.velsavio.capture.sdk.util.CaptureUtils;

/**
 * Holds the outcome of an authentication flow, read from the result Intent's account-manager
 * extras plus the "velsavioUserId" extra.
 */
public final class AuthResult {
    public String accountName;
    public String accountType;
    public String userId;
    public String authToken;
    public boolean newAccount;
    public Intent intent;
    private Bundle extras;

    /**
     * isNewAccount comes from the caller; an extra missing from the Intent leaves the matching
     * field null.
     */
    public AuthResult(Intent intent, boolean isNewAccount) {
        this.intent = CaptureUtils.requireNonNullWithMessage(intent, "result cannot be null");
        populate(intent.getStringExtra(AccountManager.KEY_ACCOUNT_NAME),
                intent.getStringExtra(AccountManager.KEY_ACCOUNT_TYPE),
                intent.getStringExtra(AccountManager.KEY_AUTHTOKEN),
                intent.getStringExtra("velsavioUserId"),
                intent.getExtras(),
                isNewAccount);
    }

    /**
     * On this path newAccount is always false, while the token and user id still come from the
     * Intent.
     */
    public AuthResult(Intent intent,
                      String accountName,
                      String accountType) {
        this.intent = CaptureUtils.requireNonNullWithMessage(intent, "result cannot be null");
        // After populate, name and type are also put into the Intent, so this.intent agrees with
        // the accountName and accountType fields.
        populate(accountName,
                accountType,
                intent.getStringExtra(AccountManager.KEY_AUTHTOKEN),
                intent.getStringExtra("velsavioUserId"),
                intent.getExtras(),
                false);

        // Add the account name and type to the result intent
        intent.putExtra(AccountManager.KEY_ACCOUNT_NAME, accountName);
        intent.putExtra(AccountManager.KEY_ACCOUNT_TYPE, accountType);
    }

    private void populate(String accountName,
                          String accountType,
                          String authToken,
                          String userId,
                          Bundle extras,
                          boolean newAccount) {
        this.accountName = accountName;
        this.accountType = accountType;
        this.authToken = authToken;
        this.userId = userId;
        this.extras = extras;
        this.newAccount = newAccount;
    }
}
