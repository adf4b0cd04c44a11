package io.velsavio.capture.sdk.feature.authentication;

import io.velsavio.capture.sdk.data.api.json.user.User;

/**
 * Implemented by the activity that hosts the authentication fragments; the fragments report the
 * user's choices and the outcome of each step through it.
 */
public interface OnAuthenticationListener {

    /**
     * Sign up was chosen on the selection screen.
     */
    void onSignUpSelected();

    /**
     * Log in was chosen on the selection screen.
     */
    void onLoginSelected();

    /**
     * Continue anonymously was chosen and a new anonymous login starts.
     */
    void onAnonymousLoginSelected();

    /**
     * Continue anonymously was chosen while an anonymous session was still kept.
     */
    void onAnonymousSessionRestored();

    void onAdalLoginSelected();

    /**
     * The register button was pressed, before the form is validated.
     */
    void onSignupStarted();

    /**
     * A sign-up without password succeeded and the code was e-mailed.
     */
    void onSignupComplete();

    /**
     * The e-mail was accepted and a code was e-mailed.
     */
    void onLoginSucceeded();

    void onMoveToLogin();

    void onForgotPasswordRequested();

    void onCodeExpired();

    /**
     * A user logged in or signed up.
     * @param user the user returned by the server
     * @param previousUserId the user id stored before this login, or null
     */
    void onAuthenticated(User user, String previousUserId);

    /**
     * An anonymous user was created.
     */
    void onUserAuthenticated(User user);
}
