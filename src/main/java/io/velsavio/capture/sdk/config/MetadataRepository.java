package io.velsavio.capture.sdk.config;

import android.os.Bundle;

/**
 * The SDK's settings from the host app's manifest meta-data, as AppConfig reads them. Several
 * callers know a setting under another name; those names are listed below the manifest ones.
 */
public interface MetadataRepository {

    boolean isMimeTypeSupported(String mimeType);

    /**
     * Regex a new password must match as a whole.
     */
    String getPasswordValidationRule();

    String getPasswordValidationError();

    boolean isExperimentalFunctionsEnabled();

    boolean isAdalOnly();

    boolean isFullAuthenticator();

    boolean isTwoFactor();

    String getAccountType();

    String getAccountId();

    boolean isAuthenticatorBackgroundVideo();

    boolean isAuthenticatorBackgroundImage();

    boolean isAuthenticatorBackgroundImageAll();

    String getPackageName();

    String getUserAgent();

    boolean isProjectSearchRequired();

    boolean isSplashScreenRequired();

    boolean isJoinProjectBackgroundImageRequired();

    boolean isProjectRegionsEnabled();

    /**
     * The account id, as the API key of account requests.
     */
    String getApiKey();

    /**
     * The package name, as the app id of registrations.
     */
    String getAppId();

    /**
     * The app version, as the client key of registrations.
     */
    String getClientKey();

    /**
     * The password validation error.
     */
    String getErrorMessage();

    /**
     * The account type.
     */
    String getLabel();

    /**
     * The account id, as the project the messages belong to.
     */
    String getProjectId();

    /**
     * The account id, as the project preselected for joining; null when none is configured.
     */
    String getSelectedProjectId();

    /**
     * The manifest meta-data as read, or null when it could not be read.
     */
    Bundle getCachedMetadata();

    /**
     * Time of the last message known here, 0 for none.
     */
    long getLastMessageTime();

    /**
     * Whether experimental functions (the Camera2 driver) are on.
     */
    boolean hasLocalMetadata();

    boolean isAdalEnabled();

    /**
     * Whether the full authenticator is in use.
     */
    boolean isAvailable();

    /**
     * Whether the authenticator background image is shown on every authentication screen.
     */
    boolean isCredentialsEnabled();

    /**
     * Whether an authenticator background image is set.
     */
    boolean isEnabled();

    boolean isIntroVideoEnabled();

    /**
     * Whether the splash screen is required.
     */
    boolean isOnboardingComplete();

    /**
     * Whether two-factor (password-less) authentication is in use.
     */
    boolean isRequired();

    boolean isSearchEnabled();

    /**
     * Whether two-factor (password-less) authentication is in use.
     */
    boolean isSynced();

    boolean isTypeAllowed(String mimeType);

    /**
     * Whether the join screen shows the app's background image.
     */
    boolean isWhitelabel();

    /**
     * Whether projects are split into regions (sub-accounts) to pick from when joining.
     */
    boolean shouldAutoJoin();
}
