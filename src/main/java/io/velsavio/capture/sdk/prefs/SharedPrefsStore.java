/*
 * Stores the SDK's settings in one Android SharedPreferences object, each under a fixed string
 * key, and reads them back with a per-key default when nothing is stored. Reads go straight to
 * SharedPreferences. The observe methods go through an RxSharedPreferences wrapper over the same
 * object, so writes made here also reach those streams. Project id and the two social handles use
 * keys prefixed by the current user id, so setUserId changes which of those values later reads and
 * writes see. Setters write with apply; only clearAll calls commit.
 */
package io.velsavio.capture.sdk.prefs;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;

import com.f2prateek.rx.preferences2.RxSharedPreferences;

import io.reactivex.Observable;
import io.velsavio.capture.sdk.util.CaptureUtils;

public final class SharedPrefsStore implements PreferenceStore {

    /**
     * These strings are the keys already saved on devices; renaming one makes existing saved
     * values unreachable, and its getter falls back to its default.
     */
    private static final String PREF_MAX_VIDEO_DURATION = "com.velsavio.MAX_VIDEO_DURATION";
    private static final String PREF_ACCOUNT_REGION = "com.velsavio.ACCOUNT_REGION";
    private static final String PREF_PROJECT_ID = "com.velsavio.PROJECT_ID";
    private static final String PREF_REGISTRATION_ID = "com.velsavio.REGISTRATION_ID";
    private static final String PREF_USER_ID = "com.velsavio.USER_ID";
    private static final String PREF_USER_NAME = "com.velsavio.USER_NAME";
    private static final String PREF_USER_PROFILE_URL = "com.velsavio.PREF_USER_PROFILE_URL";
    private static final String PREF_MOBILE_DATA_ALLOWED = "com.velsavio.PREF_MOBILE_DATA_ALLOWED";
    private static final String PREF_MESSAGING_NOTIFICATIONS_ALLOWED = "com.velsavio.PREF_MESSAGING_NOTIFICATIONS_ALLOWED";
    private static final String PREF_UPLOAD_IS_PAUSED = "com.velsavio.PREF_UPLOAD_IS_PAUSED";
    private static final String PREF_SIGNUP_IN_PROGRESS = "com.velsavio.PREF_SIGNUP_IN_PROGRESS";
    private static final String PREF_AUTH_CODE_REQUEST_TIME = "com.velsavio.PREF_AUTH_CODE_REQUEST_TIME";
    private static final String PREF_RESET_PASS_EMAIL = "com.velsavio.PREF_RESET_PASS_EMAIL";
    private static final String PREF_TWO_FACTOR_AUTH_EMAIL = "com.velsavio.PREF_TWO_FACTOR_AUTH_EMAIL";
    private static final String PREF_CAMERA_PREVIEW_INTERSTITIAL_FIRST_TIME = "com.velsavio.PREF_CAMERA_PREVIEW_INTERSTITIAL_FIRST_TIME";
    private static final String PREF_CAMERA_OVERLAY = "com.velsavio.PREF_CAMERA_OVERLAY";
    private static final String PREF_CAMERA_LEVEL_REQUIRED = "com.velsavio.PREF_CAMERA_LEVEL_REQUIRED";
    private static final String PREF_USER_PROFILE_TWITTER_HANDLE = "com.velsavio.PREF_USER_PROFILE_TWITTER_HANDLE";
    private static final String PREF_USER_PROFILE_INSTAGRAM_HANDLE = "com.velsavio.PREF_USER_PROFILE_INSTAGRAM_HANDLE";

    private static final String PREF_FIRST_LAUNCH = "com.velsavio.FIRST_LAUNCH";
    private static final String PREF_SHOW_PROJECT_STARTUP = "com.velsavio.SHOW_PROJECT_STARTUP";

    /**
     * Wraps the same SharedPreferences instance, so values written through preferences.edit() are
     * what the observe methods emit.
     */
    private final RxSharedPreferences rxPreferences;
    private SharedPreferences preferences;

    public SharedPrefsStore(SharedPreferences preferences) {
        this.preferences = CaptureUtils.requireNonNullWithMessage(preferences, "prefs cannot be null");
        rxPreferences = RxSharedPreferences.create(this.preferences);
    }

    // GETTERS
    @Override
    public int getMaxVideoDuration() {
        // Returns 30 until setMaxVideoDuration stores a value, and again after clearAll.
        return preferences.getInt(PREF_MAX_VIDEO_DURATION, 30);
    }

    @Override
    public String getAccountRegion() {
        return preferences.getString(PREF_ACCOUNT_REGION, null);
    }

    @Override
    public String getProjectId() {
        // Read under the user-scoped key, so with user "u1" stored and then "u2", each user sees
        // only the project id saved while that id was current.
        return preferences.getString(scopedKey(PREF_PROJECT_ID), null);
    }

    @Override
    public String getRegistrationId() {
        return preferences.getString(PREF_REGISTRATION_ID, null);
    }

    @Override
    public String getUserId() {
        return preferences.getString(PREF_USER_ID, null);
    }

    @Override
    public String getUserName() {
        // An unset name reads as the empty string, not null, matching what setUserName stores for
        // null and what observeUserName starts with.
        return preferences.getString(PREF_USER_NAME, "");
    }

    @Override
    public String getUserProfileUrl() {
        return preferences.getString(PREF_USER_PROFILE_URL, "");
    }

    @Override
    public boolean isMobileDataAllowed() {
        // Defaults to true, so mobile data counts as allowed until it is toggled off.
        return preferences.getBoolean(PREF_MOBILE_DATA_ALLOWED, true);
    }

    @Override
    public boolean isMessagingNotificationsAllowed() {
        return preferences.getBoolean(PREF_MESSAGING_NOTIFICATIONS_ALLOWED, true);
    }

    @Override
    public boolean isUploadPaused() {
        return preferences.getBoolean(PREF_UPLOAD_IS_PAUSED, false);
    }

    @Override
    public Observable<Boolean> observeUploadPaused() {
        // Same key and default as isUploadPaused; the stream emits the current value on
        // subscription and again after each change to the key, including setUploadPaused calls.
        return rxPreferences.getBoolean(PREF_UPLOAD_IS_PAUSED, Boolean.valueOf(false))
                .asObservable();
    }

    @Override
    public boolean isSignupInProgress() {
        return preferences.getBoolean(PREF_SIGNUP_IN_PROGRESS, false);
    }

    @Override
    public long getAuthCodeRequestTime() {
        // -1 means no request time has been stored; otherwise it is whatever millis value the
        // caller last passed.
        return preferences.getLong(PREF_AUTH_CODE_REQUEST_TIME, -1);
    }

    @Override
    public String getResetPassEmail() {
        return preferences.getString(PREF_RESET_PASS_EMAIL, null);
    }

    @Override
    public String getTwoFactorAuthEmail() {
        return preferences.getString(PREF_TWO_FACTOR_AUTH_EMAIL, null);
    }

    @Override
    public String getCameraPreviewInterstitialFirstTime() {
        return preferences.getString(PREF_CAMERA_PREVIEW_INTERSTITIAL_FIRST_TIME, null);
    }

    @Override
    public int getCameraOverlay() {
        // -1 when no overlay has been set.
        return preferences.getInt(PREF_CAMERA_OVERLAY, -1);
    }

    @Override
    public boolean isCameraLevelRequired() {
        return preferences.getBoolean(PREF_CAMERA_LEVEL_REQUIRED, true);
    }

    @Override
    public String getTwitterHandle() {
        // Returns null when unset, while observeTwitterHandle starts with the empty string for the
        // same state.
        return preferences.getString(scopedKey(PREF_USER_PROFILE_TWITTER_HANDLE), null);
    }

    @Override
    public String getInstagramHandle() {
        return preferences.getString(scopedKey(PREF_USER_PROFILE_INSTAGRAM_HANDLE), null);
    }

    // Prefixes the key with the current user id so the value is kept per user.
    private String scopedKey(String key) {
        // String concatenation gives the prefix "null" when no user id is stored. Example: user id
        // "u1" with PREF_PROJECT_ID gives "u1com.velsavio.PROJECT_ID".
        return getUserId() + key;
    }

    // OBSERVABLES
    @Override
    public Observable<String> observeUserName() {
        // If the preference stream fails, subscribers get one empty string and then completion
        // instead of the error.
        return rxPreferences.getString(PREF_USER_NAME, "")
                .asObservable()
                .onErrorResumeNext(Observable.just(""));
    }

    @Override
    public Observable<String> observeUserProfileUrl() {
        return rxPreferences.getString(PREF_USER_PROFILE_URL, "")
                .asObservable()
                .onErrorResumeNext(Observable.just(""));
    }

    @Override
    public Observable<String> observeTwitterHandle() {
        // The scoped key is computed once, when this method is called, so a stream obtained before
        // setUserId keeps following the previous user's handle.
        return rxPreferences.getString(scopedKey(PREF_USER_PROFILE_TWITTER_HANDLE), "")
                .asObservable()
                .onErrorResumeNext(Observable.just(""));
    }

    @Override
    public Observable<String> observeInstagramHandle() {
        return rxPreferences.getString(scopedKey(PREF_USER_PROFILE_INSTAGRAM_HANDLE), "")
                .asObservable()
                .onErrorResumeNext(Observable.just(""));
    }

    // SETTERS
    @Override
    public void setMaxVideoDuration(int maxVideoDuration) {
        // apply updates the in-memory values at once, so a following getter sees the new value,
        // and writes to disk in the background.
        preferences.edit().putInt(PREF_MAX_VIDEO_DURATION, maxVideoDuration).apply();
    }

    @Override
    public void setAccountRegion(String accountRegion) {
        preferences.edit().putString(PREF_ACCOUNT_REGION, accountRegion).apply();
    }

    @Override
    public void setProjectId(String projectId) {
        preferences.edit().putString(scopedKey(PREF_PROJECT_ID), projectId).apply();
    }

    @Override
    public void setRegistrationId(String registrationId) {
        preferences.edit().putString(PREF_REGISTRATION_ID, registrationId).apply();
    }

    @Override
    public void setUserId(String userId) {
        preferences.edit().putString(PREF_USER_ID, userId).apply();
    }

    @Override
    public void setUserName(String userName) {
        // Null becomes the empty string, so the stored value matches the non-null default that
        // getUserName and observeUserName use.
        userName = userName != null ? userName : "";
        preferences.edit().putString(PREF_USER_NAME, userName).apply();
    }

    @Override
    public void setUserProfileUrl(String userProfileUrl) {
        userProfileUrl = userProfileUrl != null ? userProfileUrl : "";
        preferences.edit().putString(PREF_USER_PROFILE_URL, userProfileUrl).apply();
    }

    @Override
    public void setUploadPaused(boolean paused) {
        preferences.edit().putBoolean(PREF_UPLOAD_IS_PAUSED, paused).apply();
    }

    @Override
    public void setSignupInProgress(boolean signupInProgress) {
        preferences.edit().putBoolean(PREF_SIGNUP_IN_PROGRESS, signupInProgress).apply();
    }

    @Override
    public void setAuthCodeRequestTime(long millis) {
        preferences.edit().putLong(PREF_AUTH_CODE_REQUEST_TIME, millis).apply();
    }

    @Override
    public void setResetPassEmail(String email) {
        preferences.edit().putString(PREF_RESET_PASS_EMAIL, email).apply();
    }

    @Override
    public void setTwoFactorAuthEmail(String email) {
        preferences.edit().putString(PREF_TWO_FACTOR_AUTH_EMAIL, email).apply();
    }

    @Override
    public void setCameraPreviewInterstitialFirstTime(String value) {
        preferences.edit().putString(PREF_CAMERA_PREVIEW_INTERSTITIAL_FIRST_TIME, value).apply();
    }

    @Override
    public void setCameraOverlay(int overlay) {
        preferences.edit().putInt(PREF_CAMERA_OVERLAY, overlay).apply();
    }

    @Override
    public void setCameraLevelRequired(boolean cameraLevelRequired) {
        preferences.edit().putBoolean(PREF_CAMERA_LEVEL_REQUIRED, cameraLevelRequired).apply();
    }

    @Override
    public void setTwitterHandle(String handle) {
        // Passing null removes the scoped key, after which getTwitterHandle returns null again.
        preferences.edit().putString(scopedKey(PREF_USER_PROFILE_TWITTER_HANDLE), handle).apply();
    }

    @Override
    public void setInstagramHandle(String handle) {
        preferences.edit().putString(scopedKey(PREF_USER_PROFILE_INSTAGRAM_HANDLE), handle).apply();
    }

    @Override
    public boolean isFirstLaunch() {
        // True until markFirstLaunchDone stores false; clearAll makes it true again.
        return preferences.getBoolean(PREF_FIRST_LAUNCH, true);
    }

    @Override
    public void markFirstLaunchDone() {
        preferences.edit().putBoolean(PREF_FIRST_LAUNCH, false).apply();
    }

    @Override
    public boolean isShowProjectStartup() {
        return preferences.getBoolean(PREF_SHOW_PROJECT_STARTUP, false);
    }

    @Override
    public void setShowProjectStartup(boolean show) {
        preferences.edit().putBoolean(PREF_SHOW_PROJECT_STARTUP, show).apply();
    }

    @Override
    public void toggleMobileDataAllowed() {
        // Reads with the default applied, so on an unset key the first toggle stores false: unset
        // reads true, and !true is written.
        final boolean wasMobileDataAllowed = isMobileDataAllowed();
        preferences.edit().putBoolean(PREF_MOBILE_DATA_ALLOWED, !wasMobileDataAllowed).apply();
    }

    @Override
    public void toggleMessagingNotifications() {
        final boolean wasMessagingNotificationsAllowed = isMessagingNotificationsAllowed();
        preferences.edit().putBoolean(PREF_MESSAGING_NOTIFICATIONS_ALLOWED, !wasMessagingNotificationsAllowed).apply();
    }

    /**
     * Compares the stored value of {@code PREF_CAMERA_PREVIEW_INTERSTITIAL_FIRST_TIME} with the
     * given {@code accountId}; if they are equal, stores the given {@code firstTime},
     * otherwise clears {@code PREF_CAMERA_PREVIEW_INTERSTITIAL_FIRST_TIME}.
     */
    @Override
    public void setCameraPreviewInterstitialIfMatches(String firstTime, String accountId) {
        final String previousAccountId = getCameraPreviewInterstitialFirstTime();
        // Example: with "a1" stored, a call ("t1", "a1") stores "t1"; a later call ("t2", "a1")
        // compares "t1" with "a1", finds no match and stores null, which removes the key; with
        // nothing stored, every call stores null.
        firstTime = previousAccountId != null && previousAccountId.equals(accountId) ? firstTime : null;
        setCameraPreviewInterstitialFirstTime(firstTime);
    }

    @SuppressLint("ApplySharedPref")
    @Override
    public void clearAll() {
        // commit writes synchronously, so the clear is on disk before the apply writes that
        // follow; every key in the file is removed, including the user-scoped ones of all users.
        preferences.edit()
                .clear()
                .commit();
        // Runs after the clear, when no user id remains, so it targets the key scoped under the
        // null prefix; storing null removes that key if it exists.
        setProjectId(null);
        setUserId(null);
    }
}
