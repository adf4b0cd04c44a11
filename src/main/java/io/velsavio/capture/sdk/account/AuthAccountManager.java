package io.velsavio.capture.sdk.account;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.AccessToken;

import io.reactivex.functions.Function;
import io.reactivex.SingleSource;
import io.velsavio.capture.sdk.base2.ApiBaseInteractor;
import io.velsavio.capture.sdk.data.api.LoginCall;
import io.velsavio.capture.sdk.data.api.RegistrationAction;
import io.velsavio.capture.sdk.data.api.VelsavioApiClient;
import io.velsavio.capture.sdk.data.api.SocialLoginCall;
import io.velsavio.capture.sdk.data.api.UserFetchCall;
import io.velsavio.capture.sdk.data.api.json.Registration;
import io.velsavio.capture.sdk.data.api.json.user.User;
import io.velsavio.capture.sdk.data.api.json.user.UserProject;
import io.velsavio.capture.sdk.feature.authentication.result.AuthResult;
import io.velsavio.capture.sdk.config.MetadataRepository;
import io.velsavio.capture.sdk.session.UserSessionStore;
import io.velsavio.capture.sdk.util.CaptureUtils;
import io.velsavio.capture.sdk.common.Placeholder;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Responsible for initiating authentication with AccountManager.
 */
public class AuthAccountManager extends ApiBaseInteractor implements AuthService {

    /**
     * Package-visible so the AccountManager callbacks log under this class's tag.
     */
    final static String TAG = AuthAccountManager.class.getSimpleName();

    private final MetadataRepository metadataRepository;

    /**
     * Account Type
     */
    private String accountType;

    /**
     * Account Manager
     */
    final AccountManager accountManager;

    /**
     * for notifications
     */
    private final NotificationManager notificationManager;

    /**
     * Callbacks
     */
    private CopyOnWriteArraySet<AuthStateListener> listeners;


    /**
     * User id
     */
    String userId;

    /**
     * Persists user and project data for the host app
     */
    final UserSessionStore userSession;

    /**
     * selected Account
     */
    Account selectedAccount;

    /**
     * Callback used in some methods to provide behaviour based on the outcome.
     */
    public interface AuthFlowCallback {

        /**
         * Used to notify calling client about completing a flow.
         */
        void onComplete();

        /**
         * Used to receive an intent that should be launched by the calling Activity.
         * @param intent for calling Activity.startActivity(Intent) or Activity.startActivityForResult()
         */
        void onIntentReceived(Intent intent);
    }

    public AuthAccountManager(final Context context,
                       final MetadataRepository metadataRepository,
                       final UserSessionStore userSession,
                       final VelsavioApiClient apiClient) {
        super(apiClient);
        // The context is only checked and used to reach system services; it is not stored.
        CaptureUtils.requireNonNullWithMessage(context, "context cannot be null");
        this.metadataRepository = CaptureUtils.requireNonNullWithMessage(metadataRepository, "metadataRepository cannot be null");
        this.userSession = CaptureUtils.requireNonNullWithMessage(userSession, "userSession cannot be null");
        // The application context keeps the AccountManager from referencing a short-lived context
        // such as an Activity.
        this.accountManager = AccountManager.get(context.getApplicationContext());
        this.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The account type is read once; every account lookup and add in this class uses this
        // value.
        this.accountType = metadataRepository.getAccountType();
    }

    /**
     * Logs in with the given email and password.
     */
    @Override
    public final io.reactivex.Single<User> loginWithCredentials(final String emailVal, final String pw) {
        // The registration is built inside the function so it uses the project map it receives and
        // the sync setting at that moment.
        return userSession.streamProjectMap()
                .flatMap((Function<Map<String, UserProject>, SingleSource<? extends User>>) projectMap -> {
                    final Registration registration = registrationBuilder()
                            .appId(metadataRepository.getPackageName())
                            .build();
                    // The project map goes to the server only when sync is on; otherwise the login
                    // carries none.
                    if (userSession.isSignupInProgress()) {
                        registration.setProjectMap(projectMap);
                    }
                    return io.reactivex.Single.create(new LoginCall(apiClient, registration, emailVal, pw));
                });
    }

    /**
     * @param emailVal the email to validate
     * @return an Observable that will perform the validation against the server
     */
    @Override
    public final io.reactivex.Single<Boolean> checkAccountExists(final String emailVal) {
        // The existence check carries the app id but, unlike password login, no project map.
        final Registration registration = registrationBuilder()
                .appId(metadataRepository.getPackageName())
                .build();
        return VelsavioApiClient.loginTwoFactor(registration, emailVal);
    }

    /**
     * @param emailVal the email to send reset password request to
     * @return {@link io.reactivex.p} to perform the reset password request
     */
    @Override
    public final io.reactivex.Single<Boolean> requestPasswordReset(final String emailVal) {
        // The reset request is keyed by the API key only; no registration data is sent.
        return VelsavioApiClient.validateEmail(metadataRepository.getAccountId(), emailVal);
    }

    /**
     * @return <code>true</code> if the logged in account is anonymous.
     */
    @Override
    public final boolean isAnonymousAccount() {
        // Anonymous means exactly one account whose name contains the anonymous suffix. Zero or
        // several accounts give false here and in hasRegisteredAccount, so the two are not
        // opposites.
        final Account[] account = accountManager.getAccountsByType(accountType);
        return account.length == 1 && account[0].name.contains("@anonymous-account.example");
    }

    /**
     * @param uuid the id (uuid) of the user to fetch
     * @return an io.reactivex.p [User] that we should receive eventually
     */
    @Override
    public final io.reactivex.Single<User> fetchUser(final String uuid) {
        // The session's Twitter handle is sent with every fetch, whatever the uuid.
        return io.reactivex.Single.create(new UserFetchCall(apiClient, metadataRepository.getAccountId(), userSession.getTwoFactorAuthEmail(), uuid));
    }

    /**
     * Log in a already registered user with his/her email. In this flow, no password is used.
     * @return an  Observable [{@link User}] to obtain from server.
     */
    @Override
    public final io.reactivex.Single<User> loginWithUserId(String uuid, String emailVal, String user) {
        // No password is sent; the user id, email and name alone go to the social login call.
        return io.reactivex.Single.create(new SocialLoginCall(apiClient, metadataRepository.getAccountId(), user, uuid, emailVal));
    }

    /**
     * Completes the login: adds the account if needed, stores its auth token and user data,
     * then removes any other account of the configured type.
     * @param accountResult the value returned from initiateAuthentication
     */
    @Override
    public final void finishLogin(final AuthResult accountResult, final AuthFlowCallback callback, User user) {
        // The account uses the name and type from the result, but the add check below counts
        // accounts of the configured type.
        final Account account = new Account(accountResult.accountName, accountResult.accountType);
        final Bundle userData = new Bundle();
        userData.putString("velsavioUserId", accountResult.userId);
        final String userId = accountResult.userId;
        final String authToken = accountResult.authToken;
        // A missing account is added even when the result does not mark it new, so an empty
        // account list is refilled on any finish.
        if (accountResult.newAccount || accountManager.getAccountsByType(accountType).length == 0) {
            // The account gets a null password, so unless one is set later the authenticator
            // cannot log in again by password once the stored token is gone.
            accountManager.addAccountExplicitly(account, null, userData);
            // A null user id is logged but the account stays added, and the session user id below
            // is set to null.
            if (userId != null) {
                accountManager.setUserData(account, "velsavioUserId", userId);
            } else {
                logger.error(TAG, ".finishLogin() - UUID is null when saving account user data");
            }
        }
        final String token;
        // With no token in the result the session token is reused, so the account entry gets that
        // value, possibly null.
        if (authToken == null) {
            token = userSession.getEmail();
        } else {
            userSession.setEmail(authToken);
            token = authToken;
        }
        // This token type matches what initiateAuthentication and fetchAuthToken request, so the
        // authenticator's peek finds it next time.
        accountManager.setAuthToken(account, "velsavio_auth_token_full_access", token);
        userSession.setUserId(userId);
        // A null user leaves the stored project map untouched.
        if (user != null) {
            userSession.setProjectMap(user.getProjectMap(), true);
        }

        // The result intent and the callback must be non-null; both are used without a check.
        accountResult.intent.putExtra("velsavioUserId", accountResult.userId);

        // The intent is handed over before the other accounts are removed.
        callback.onIntentReceived(accountResult.intent);

        // onComplete fires once per removed account through LogoutCallback, or once below when
        // none was removed. With two other accounts, the callback sees two onComplete calls and no
        // direct one.
        boolean removed = false;
        for (final Account accountInList : accountManager.getAccountsByType(accountType)) {
            // Account equality compares name and type, so only accounts other than the one just
            // stored are removed.
            if (!accountInList.equals(account)) {
                removed = true;
                accountManager.removeAccount(accountInList, LogoutCallback.create(callback), null);
            }
        }

        if (!removed) {
            callback.onComplete();
        }
    }

    /**
     * Every registration starts from the client key, the push token and a new Placeholder.
     */
    private Registration.Builder registrationBuilder() {
        return new Registration.Builder(
                metadataRepository.getUserAgent(),
                userSession.getRegistrationId(),
                new Placeholder());
    }

    /**
     * Confirm the verification code
     * @param emailVal the email for which we check the code
     * @param code the verification code
     */
    @Override
    public final io.reactivex.Single<Boolean> verifyCredentials(final String emailVal, final String code) {
        return VelsavioApiClient.validateCode(metadataRepository.getAccountId(), emailVal, code);
    }

    /**
     * Register with the given credential
     * @param credential to register
     * @param userName user full name
     * @param dateOfBirth birth date
     * @param gender user gender
     */
    @Override
    public final io.reactivex.Single<User> register(final String credential, final String pw, final String userName, final String dateOfBirth, final String gender) {
        return userSession.streamProjectMap()
                .flatMap((Function<Map<String, UserProject>, SingleSource<? extends User>>) projectMap -> {
                    final Registration registration = registrationBuilder()
                            .appId(metadataRepository.getPackageName())
                            .email(credential)
                            .password(pw)
                            .name(userName)
                            .dateOfBirth(dateOfBirth)
                            .gender(gender)
                            .build();
                    // The name is stored in the session before the server call, so it stays even
                    // if registration fails.
                    userSession.setUserName(userName);
                    if (userSession.isSignupInProgress()) {
                        registration.setProjectMap(projectMap);
                    }
                    return registerOnServer(registration);
                });
    }

    /**
     * Register with the given credential only.
     *
     * @param emailVal an e-mail that will be used to register an account on the server side.
     * @param name user full name
     * @return a io.reactivex.p [Boolean] that we should receive eventually
     */
    @Override
    public final io.reactivex.Single<Boolean> registerWithEmail(final String emailVal, final String name) {
        return userSession.streamProjectMap()
                .flatMap((Function<Map<String, UserProject>, SingleSource<? extends Boolean>>) projectMap -> {
                    final Registration registration = registrationBuilder()
                            .appId(metadataRepository.getPackageName())
                            .email(emailVal)
                            .name(name)
                            .build();
                    // As in register, the name is stored before the server replies.
                    userSession.setUserName(name);
                    if (userSession.isSignupInProgress()) {
                        registration.setProjectMap(projectMap);
                    }
                    // No password is sent; registration goes through the two-factor request.
                    return VelsavioApiClient.registerUserOnServerTwoFactor(registration);
                });
    }

    /**
     * Performs anonymous login.
     * @return an Observable [{@link User}] to obtain from server
     */
    @Override
    public final io.reactivex.Single<User> loginAnonymously() {
        // Anonymous login sends only the base fields: no app id, email or project map.
        return registerOnServer(registrationBuilder().build());
    }

    /**
     * Perform server authentication with the given access token received from Facebook
     * @param profile the Facebook profile
     * @param token the Facebook access token
     * @return Observable subscription to obtain the {@link User} from server
     */
    @Override
    public final io.reactivex.Single<User> loginWithFacebook(final JSONObject profile, final AccessToken token) {
        return userSession.streamProjectMap()
                .flatMap((Function<Map<String, UserProject>, SingleSource<? extends User>>) projectMap -> {
                    io.reactivex.Single<User> registerObservable;
                    // A blank or whitespace-only token makes no request and yields an
                    // IllegalArgumentException as the error.
                    if (token.getToken().trim().length() > 0) {
                        try {
                            // A profile without an email turns the JSONException into an error
                            // value rather than a thrown exception.
                            final String emailVal = profile.getString("email");
                            final Registration registration = registrationBuilder()
                                    .appId(metadataRepository.getPackageName())
                                    .email(emailVal)
                                    .facebookToken(token.getToken())
                                    .build();
                            if (userSession.isSignupInProgress()) {
                                registration.setProjectMap(projectMap);
                            }
                            registerObservable = registerOnServer(registration);
                        } catch (JSONException e) {
                            registerObservable = io.reactivex.Single.error(e);
                        }
                    } else {
                        registerObservable = io.reactivex.Single.error(new IllegalArgumentException("Invalid Facebook access token"));
                    }
                    return registerObservable;
                });
    }

    /**
     * Shared by password registration, anonymous login and Facebook login.
     */
    private io.reactivex.Single<User> registerOnServer(final Registration registration) {
        return io.reactivex.Single.create(new RegistrationAction(apiClient, registration));
    }

    /**
     * Initiates the authentication process
     */
    @Override
    public final void initiateAuthentication(final Activity activity) {
        // Only one account of the type is supported. None starts the add flow, one fetches its
        // token, and more than one only logs and notifies no listener.
        final Account[] accounts = accountManager.getAccountsByType(accountType);
        if (accounts.length == 0) {
            // LoginCallback fetches the token once the account is added, so listeners hear the
            // result from AuthTokenCallback.
            accountManager.addAccount(accountType, "velsavio_auth_token_full_access", null, new Bundle(), activity, LoginCallback.create(this, activity), null);
        } else if (accounts.length > 1){
            logger.error(TAG, ".initiateAuthentication() - only single account is supported but found " + accounts.length);
        } else {
            fetchAuthToken(activity, accounts[0]);
        }
    }

    /**
     * Call this to get a auth token from the given account
     * @param activity used for callback
     * @param account for which to fetch the token
     */
    void fetchAuthToken(final Activity activity, final Account account) {
        // Set before the request because AuthTokenCallback reads the user id from this account.
        selectedAccount = account;
        accountManager.getAuthToken(account, "velsavio_auth_token_full_access", null, activity, AuthTokenCallback.create(this), null);
    }

    /**
     * Starts adding a new account that replaces the current one.
     * @param activity for the callback
     */
    @Override
    public final void replaceAccount(final Activity activity) {
        // Notifications are re-enabled before the flow starts, whatever its outcome.
        userSession.setSignupInProgress(true);
        // The old account is not removed here; finishLogin removes every account other than the
        // one it stores.
        accountManager.addAccount(accountType, "velsavio_auth_token_full_access", null, null, activity, ReplaceAccountCallback.create(this, activity), null);
    }

    private void removeExistingAccount() {
        final Account[] accounts = accountManager.getAccountsByType(accountType);
        // Only the first account is removed. Listeners hear of the logout when removal reports
        // success, or at once when there is no account.
        if (accounts.length > 0) {
            accountManager.removeAccount(accounts[0], AccountRemovedCallback.create(this), null);
        } else {
            notifyLoggedOut();
        }
    }

    /**
     * @return true if a user account (email) has been registered to server
     */
    @Override
    public final boolean hasRegisteredAccount() {
        final Account[] account = accountManager.getAccountsByType(accountType);
        return account.length == 1 &&
                !account[0].name.contains("@anonymous-account.example");
    }

    /**
     * @return a String, account name for an existing Account
     */
    @Override
    public final String getAccountName() {
        final Account[] accounts = accountManager.getAccountsByType(accountType);
        // Returns null with no account, and the first name when there are several.
        return accounts.length == 0 ? null : accounts[0].name;
    }

    /**
     * Listeners stay null until the first addListener, so earlier events reach nobody.
     */
    final void notifyCancelled() {
        if (listeners != null) {
            for (AuthStateListener listener : listeners) {
                listener.onCancelled();
            }
        }
    }

    final void notifyTokenReceived(final String authToken) {
        if (listeners != null) {
            for (AuthStateListener listener : listeners) {
                listener.onTokenReceived(authToken);
            }
        }
    }

    final void notifyLoggedOut() {
        if (listeners != null) {
            for (AuthStateListener listener : listeners) {
                listener.onLoggedOut();
            }
        }
    }

    /**
     * Adds new callback to be called when auth state changes.
     * @param callback TokenReceivedCallback to add
     */
    @Override
    public final void addListener(final AuthStateListener callback) {
        if (listeners == null) {
            // The copy-on-write set ignores duplicates and lets listeners add or remove themselves
            // during a notification without breaking the loop.
            listeners = new CopyOnWriteArraySet<>();
        }
        listeners.add(callback);
    }

    /**
     * Removes previously added callback
     * @param callback to remove
     */
    @Override
    public final void removeListener(final AuthStateListener callback) {
        if (listeners != null) {
            listeners.remove(callback);
        }
    }

    /**
     * Sends the logout request, clears the session and notifications, then removes the account.
     */
    @Override
    public final void logout() {
        // The server logout is sent only when a user id is stored; an IOException is logged so the
        // local logout still goes ahead.
        final String uuid = userSession.getUserId();
        if (uuid != null) {
            final String token = userSession.getEmail();
            try {
                apiClient.logout(uuid, token);
            } catch (IOException e) {
                logger.errorWithCause(TAG, ".sendLogoutRequest() - error captured", e);
            }
        }
        // Session and notifications are cleared before the account removal, whose result reaches
        // listeners later as onLoggedOut.
        userSession.clearUserData();
        notificationManager.cancelAll();
        removeExistingAccount();
    }
}
