package io.velsavio.capture.sdk.account;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;

import io.velsavio.capture.sdk.data.api.VelsavioApiClient;
import io.velsavio.capture.sdk.data.api.json.user.User;
import io.velsavio.capture.sdk.feature.authentication.AuthenticationActivity;
import io.velsavio.capture.sdk.log.LogUtils;

import java.io.IOException;
import java.util.HashMap;

/**
 * Handles authentication against server.
 */
public class VelsavioAccountAuthenticator extends AbstractAccountAuthenticator {

    private static final String TAG = VelsavioAccountAuthenticator.class.getSimpleName();

    private Context context;

    /**
     * The context is kept for AccountManager lookups and for building AuthenticationActivity
     * intents.
     */
    public VelsavioAccountAuthenticator(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
        // Editing account properties is not supported; calls throw.
        throw new UnsupportedOperationException();
    }

    /**
     * Called when a new Account needs to be added, most likely after calling AccountManager#addAccount.
     * A null <code>authTokenType</code> falls back to the full access token type.
     * @param response the AccountAuthenticatorResponse
     * @param accountType accountType the type of account to add
     * @param authTokenType authTokenType the type of token to retrieve after adding the account
     * @param options options
     * @return Bundle containing the Intent for the AuthenticatorActivity to launch.
     */
    @Override
    public Bundle addAccount(AccountAuthenticatorResponse response, String accountType, String authTokenType, String[] requiredFeatures, Bundle options) {
        final Bundle result = new Bundle();
        final Intent intent = new Intent(context, AuthenticationActivity.class);
        intent.putExtra("acc_type", accountType);
        // A null token type falls back to the full-access type, the same one AuthAccountManager
        // requests.
        intent.putExtra("auth_type", authTokenType == null ? "velsavio_auth_token_full_access" : authTokenType);
        // True marks a fresh account; the re-prompt in getAuthToken sends false.
        intent.putExtra("addingNewAccount", true);
        // The response travels with the intent so the activity can deliver its result to
        // AccountManager.
        intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);
        result.putParcelable(AccountManager.KEY_INTENT, intent);
        return result;
    }

    @Override
    public Bundle confirmCredentials(AccountAuthenticatorResponse response, final Account account, final Bundle options) {
        return null;
    }

    /**
     * Fetches the valid auth token. First attempt to get from account manager, if no result,
     * attempt perform network authentication via {@link VelsavioApiClient#loginWithEmail(String, String)}
     *
     * @param response to AccountManager
     * @param account the account whose token to fetch
     * @return Bundle containing the auth token and account credentials, or an Intent to re-prompt for credentials
     */
    @Override
    public Bundle getAuthToken(AccountAuthenticatorResponse response, final Account account, final String authTokenType, final Bundle options) {
        Bundle result;
        final AccountManager am = AccountManager.get(context);
        // The cached token is used first; the stored user id is kept unless a network login
        // replaces it.
        String authtoken = am.peekAuthToken(account, authTokenType);
        String uuid = am.getUserData(account, "velsavioUserId");
        // Lets give another try to authenticate the user
        if (TextUtils.isEmpty(authtoken)) {
            final String password = am.getPassword(account);
            // Without a stored password no network login is tried, and the re-prompt intent is
            // returned.
            if (password != null) {
                try {
                    // The result map must hold authToken and resultAsString; the uuid from the
                    // server response replaces the stored one.
                    final HashMap resultMap = VelsavioApiClient.loginWithEmail(account.name, password);
                    authtoken = (String) resultMap.get("authToken");
                    uuid = new Gson().fromJson((String) resultMap.get("resultAsString"), User.class).getUuid();
                } catch (IOException e) {
                    // An I/O failure is only logged; with the token still empty, the user is
                    // re-prompted.
                    LogUtils.errorWithCause(TAG, "Exception caught while getting auth token: ", e);
                }
            }
        }
        // If we get an authToken - we return it
        if (!TextUtils.isEmpty(authtoken)) {
            result = new Bundle();
            result.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
            result.putString(AccountManager.KEY_ACCOUNT_TYPE, account.type);
            result.putString(AccountManager.KEY_AUTHTOKEN, authtoken);
            // The user id may be null when the account has none stored and no network login ran.
            result.putString("velsavioUserId", uuid);
        } else {
            // No token could be obtained, so the user is re-prompted for credentials
            // via the authentication activity.
            final Intent intent = new Intent(context, AuthenticationActivity.class);
            intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);
            intent.putExtra("addingNewAccount", false);
            intent.putExtra("acc_name", account.name);
            intent.putExtra("acc_type", account.type);
            // Unlike addAccount, a null token type is passed on without a default.
            intent.putExtra("auth_type", authTokenType);
            result = new Bundle();
            result.putParcelable(AccountManager.KEY_INTENT, intent);
        }
        return result;
    }

    @Override
    public String getAuthTokenLabel(String authTokenType) {
        return null;
    }

    @Override
    public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account,
                                    String authTokenType, Bundle options) {
        return null;
    }

    @Override
    public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] features) {
        final Bundle result = new Bundle();
        // No features are reported, so any feature query answers false.
        result.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, false);
        return result;
    }

}
