package io.velsavio.capture.sdk.config;

import android.os.Bundle;

/**
 * The SDK's settings from the host app's manifest meta-data, as AppConfig reads them.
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
     * The manifest meta-data as read, or null when it could not be read.
     */
    Bundle getCachedMetadata();

    /**
     * Time of the last message known here, 0 for none.
     */
    long getLastMessageTime();
}
