package io.velsavio.capture.sdk.account;

/**
 * onTokenReceived may get null after an authenticator or I/O failure; a user cancel arrives as
 * onCancelled instead.
 */
public interface AuthStateListener {

    /**
     * Called as a result of calling initiateAuthentication when the auth token has been received.
     * @param authToken the authToken received, or null if authentication failed
     */
    void onTokenReceived(String authToken);

    /**
     * Called as a result of calling initiateAuthentication. This indicates that the user
     * canceled the auth flow and as a result, auth failed.
     */
    void onCancelled();

    /**
     * Called when currently active user has been logged out.
     */
    void onLoggedOut();

}
