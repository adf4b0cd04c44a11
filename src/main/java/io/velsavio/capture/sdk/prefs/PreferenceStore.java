/*
 * Declares the settings the SDK keeps between runs: video and camera options, account, user and
 * project identifiers, signup and auth-flow state, profile fields and a few on/off switches.
 * Getters return the stored value or a default. Setters replace it. The observe methods return a
 * stream of a value instead of a single read. SharedPrefsStore is the implementation shown, backed
 * by Android SharedPreferences.
 */
package io.velsavio.capture.sdk.prefs;

import android.annotation.SuppressLint;

import io.reactivex.Observable;

public interface PreferenceStore {

    @SuppressLint("ApplySharedPref")
    void clearAll();

    int getMaxVideoDuration();

    void setMaxVideoDuration(int maxVideoDuration);

    boolean isUploadPaused();

    Observable<Boolean> observeUploadPaused();

    void setUploadPaused(boolean paused);

    boolean isSignupInProgress();

    void setSignupInProgress(boolean signupInProgress);

    long getAuthCodeRequestTime();

    void setAuthCodeRequestTime(long millis);

    String getResetPassEmail();

    void setResetPassEmail(String email);

    String getTwoFactorAuthEmail();

    void setTwoFactorAuthEmail(String email);

    String getCameraPreviewInterstitialFirstTime();

    /**
     * In SharedPrefsStore the currently stored value, not firstTime, is compared with accountId,
     * and a mismatch clears the stored value.
     */
    void setCameraPreviewInterstitialIfMatches(String firstTime, String accountId);

    void setCameraPreviewInterstitialFirstTime(String value);

    int getCameraOverlay();

    void setCameraOverlay(int cameraOverlay);

    boolean isCameraLevelRequired();

    void setCameraLevelRequired(boolean required);

    // Strings
    String getAccountRegion();

    void setAccountRegion(String accountRegion);

    String getProjectId();

    void setProjectId(String projectId);

    String getRegistrationId();

    void setRegistrationId(String registrationId);

    String getUserId();

    void setUserId(String userId);

    String getUserName();

    String getUserProfileUrl();

    String getTwitterHandle();

    String getInstagramHandle();

    void setUserName(String userName);

    void setUserProfileUrl(String userProfileUrl);

    void setTwitterHandle(String handle);

    void setInstagramHandle(String handle);

    // True/False
    boolean isFirstLaunch();

    void markFirstLaunchDone();

    boolean isShowProjectStartup();

    void setShowProjectStartup(boolean show);

    boolean isMobileDataAllowed();

    /**
     * Flips the stored flag instead of taking a new value, so callers need not read it first.
     */
    void toggleMobileDataAllowed();

    boolean isMessagingNotificationsAllowed();

    void toggleMessagingNotifications();

    // Observables
    Observable<String> observeUserName();

    Observable<String> observeUserProfileUrl();

    Observable<String> observeTwitterHandle();

    Observable<String> observeInstagramHandle();

}
