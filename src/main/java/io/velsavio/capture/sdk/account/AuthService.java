package io.velsavio.capture.sdk.account;

import android.app.Activity;

import com.facebook.AccessToken;

import io.velsavio.capture.sdk.base2.ConnectivityProvider;
import io.velsavio.capture.sdk.data.api.json.user.User;
import io.velsavio.capture.sdk.feature.authentication.result.AuthResult;

import org.json.JSONObject;

/**
 * Authentication contract for the SDK. Server calls return a p that does its work when subscribed.
 * The account methods act on the AccountManager entry of a single configured account type. Results
 * of initiateAuthentication and replaceAccount reach callers only through registered
 * AuthStateListener instances, so add a listener before starting either flow. finishLogin is the
 * step that stores the token and user id and removes any other account of the type.
 */
public interface AuthService extends ConnectivityProvider {

    /**
     * Perform server authentication with the given access token received from Facebook
     * @param profile the Facebook profile (JSONObject)
     * @param token the Facebook access token
     * @return Observable subscription to obtain the {@link User} from server
     */
    io.reactivex.Single<User> loginWithFacebook(JSONObject profile, AccessToken token);

    /**
     * Log in with the given email and password
     * @param email the email to log in with
     * @param password the password for the given email
     * @return a Observable that when subscribed to tries to log in the given user.
     */
    io.reactivex.Single<User> loginWithCredentials(String email, String password);

    /**
     * Log in user with user id
     * @param uuid The unique user id from server
     * @param email The user e-mail to log in
     * @param user User name
     * @return a Observable that when subscribed to tries to log in the given user.
     */
    io.reactivex.Single<User> loginWithUserId(String uuid, String email, String user);

    /**
     * Registers user with the given credentials.
     * @param email email address
     * @param password password for the given email address
     * @param user user name
     * @param dob user date of birth
     * @param gender user gender
     * @return a Observable that when subscribed to tries to register user
     */
    io.reactivex.Single<User> register(String email, String password, String user, String dob, String gender);

    /**
     * Sets up the flow to log in using a AccountManager Account. If no account exists of the configured Account
     * type, adds one, which launches the authentication activity. Otherwise fetches the auth token of the
     * existing account.
     */
    void initiateAuthentication(final Activity activity);

    /**
     * Removes a previously added listener.
     */
    void removeListener(AuthStateListener listener);

    /**
     * Should be called when auth finished successfully
     */
    void finishLogin(AuthResult result, final AuthAccountManager.AuthFlowCallback callback, User user);

    /**
     * Checks if a account with the given email exists.
     * @param email The email to check if it exists
     * @return io.reactivex.p for a boolean result
     */
    io.reactivex.Single<Boolean> checkAccountExists(String email);

    /**
     * Verify the given email and code combination against server.
     * @param email the email to include in the request
     * @param code the code the user gave in the form
     * @return a io.reactivex.p that verifies the email and code combination with server asynchronously.
     */
    io.reactivex.Single<Boolean> verifyCredentials(String email, String code);

    /**
     * Starts adding a new account that replaces the current one.
     * @param activity for the callback
     */
    void replaceAccount(Activity activity);

    /**
     * Adds new callback to be called when auth state changes.
     * @param tokenReceivedCallback TokenReceivedCallback to add
     */
    void addListener(AuthStateListener tokenReceivedCallback);

    /**
     * @return true if the logged in account is anonymous account
     */
    boolean isAnonymousAccount();

    /**
     * @param userId a String id of the user to fetch
     * @return an io.reactivex.p [{@link User}] that we should receive eventually
     */
    io.reactivex.Single<User> fetchUser(String userId);

    /**
     * @return true if a user account (email) has been registered to server
     */
    boolean hasRegisteredAccount();

    /**
     * @param email an e-mail that will be used to register an account on the server side.
     * @param name user full name
     * @return a io.reactivex.p [Boolean] that we should receive eventually
     */
    io.reactivex.Single<Boolean> registerWithEmail(String email, String name);

    /**
     * Performs anonymous login
     * @return an Observable [{@link User}] to obtain from server
     */
    io.reactivex.Single<User> loginAnonymously();

    /**
     * @return a String, account name for an existing Account
     */
    String getAccountName();

    /**
     * Request password reset
     * @param emailVal to send the password reset request to
     * @return io.reactivex.p for the result of the request
     */
    io.reactivex.Single<Boolean> requestPasswordReset(String emailVal);

    /**
     * Logs the user out on the server, clears the session and removes the account
     */
    void logout();
}
