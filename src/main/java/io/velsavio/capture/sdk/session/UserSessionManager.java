/*
 * Keeps the signed-in user's session state, mostly by forwarding each getter, setter, toggle and
 * observe call to PreferenceStore. Two pieces differ: the e-mail lives only in an in-memory field,
 * and the project map is saved and read through LocalDataStore under the stored user id. getUser
 * combines both sources into a fresh User. The logger used for sync errors comes from BaseLoggable
 * and is filled in by UserSessionManagerMembersInjector after construction.
 */
package io.velsavio.capture.sdk.session;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.velsavio.capture.sdk.base2.BaseLoggable;
import io.velsavio.capture.sdk.data.api.json.user.User;
import io.velsavio.capture.sdk.data.api.json.user.UserProject;
import io.velsavio.capture.sdk.data.local.LocalDataStore;
import io.velsavio.capture.sdk.data.local.VelsavioDataException;
import io.velsavio.capture.sdk.prefs.PreferenceStore;
import io.velsavio.capture.sdk.util.CaptureUtils;

import java.util.Locale;
import java.util.Map;

/**
 * This class is a small wrapper around the {@link PreferenceStore} providing more intention-revealing names.
 */
public class UserSessionManager extends BaseLoggable implements UserSessionStore {

    /**
     * The log tag for the errors caught in setProjectMap.
     */
    private static final String TAG = UserSessionManager.class.getCanonicalName();
    /**
     * Held only in memory and never written to preferences, so it is lost with this instance and
     * untouched by clearUserData. Only setEmail and clearEmail change it.
     */
    private String email;
    private PreferenceStore preferences;
    private LocalDataStore localDataManager;

    public UserSessionManager(PreferenceStore preferences, LocalDataStore localDataManager) {
        // Checked once here and never reassigned later, so every method uses these two stores.
        this.preferences = CaptureUtils.requireNonNullWithMessage(preferences, "preferences cannot be null");
        this.localDataManager =
            CaptureUtils.requireNonNullWithMessage(localDataManager, "localDataManager cannot be null");
    }


    /**
     * Getters read preferences on each call, and this class caches nothing apart from email.
     */
    @Override public final String getProjectId() {
        return preferences.getProjectId();
    }

    @Override public final void setProjectId(String projectId) {
        preferences.setProjectId(projectId);
    }

    @Override public final String getUserId() {
        return preferences.getUserId();
    }

    @Override public final void setUserId(String uuid) {
        preferences.setUserId(uuid);
    }

    @Override public final void setUserName(String userName) {
        preferences.setUserName(userName);
    }

    @Override public final String getUserName() {
        return preferences.getUserName();
    }

    @Override public final void setProjectMap(Map<String, UserProject> projectMap, boolean shouldSync) {
        // The local projectId holds getUserId(), so the map is saved under the user's id, not a
        // project id.
        String projectId = getUserId();
        // Both checks run before anything is written.
        CaptureUtils.requireNonNullWithMessage(projectMap, "projectMap cannot be null");
        CaptureUtils.requireNonNullWithMessage(projectId, "userId cannot be null");
        String.format(Locale.US, ".setProjectMap() - entered - with uuid: %s, shouldSync: %b," +
                                 " projectMap size: %d", projectId, shouldSync,
            projectMap.size());
        // With shouldSync false, the map is checked but stored nowhere, so the call has no lasting
        // effect.
        if (shouldSync) {
            try {
                localDataManager.saveUserProjects(projectId, projectMap);
            } catch (IllegalArgumentException | VelsavioDataException e) {
                logger.errorWithCause(TAG, ".setProjectMap() - " + "exception caught while synchronizing " +
                                           "user projects", e);
            }
        }
    }

    /**
     * Without a stored user id, the local store is never queried, and an empty Observable is
     * returned instead.
     */
    @Override public final Observable<Map<String, UserProject>> observeProjectMap() {
        String projectId = getUserId();
        if (projectId != null) {
            return localDataManager.getUserProjects(projectId);
        }
        return Observable.empty();
    }

    @Override public final Single<Map<String, UserProject>> streamProjectMap() {
        String userId = getUserId();
        // There is no null check here, and the user id goes to observeUserProjects as read, unlike
        // in observeProjectMap.
        return localDataManager.observeUserProjects(userId);
    }


    @Override public final String getRegistrationId() {
        return preferences.getRegistrationId();
    }

    /**
     * Toggles and is-checks go straight to preferences, which hold the state.
     */
    @Override public final void toggleMobileDataAllowed() {
        preferences.toggleMobileDataAllowed();
    }

    @Override public final boolean isMobileDataAllowed() {
        return preferences.isMobileDataAllowed();
    }

    @Override public final void toggleMessagingNotifications() {
        preferences.toggleMessagingNotifications();
    }

    @Override public final boolean isMessagingNotificationsAllowed() {
        return preferences.isMessagingNotificationsAllowed();
    }

    /**
     * Builds a new User on each call from current preferences plus the in-memory email, which is
     * null until setEmail is called or after clearEmail.
     */
    @Override public final User getUser() {
        return new User.Builder(
            getUserId(), email)
            .instagramHandle(preferences.getInstagramHandle())
            .twitterHandle(preferences.getTwitterHandle())
            .profilePicture(preferences.getUserProfileUrl())
            .name(getUserName())
            .build();
    }


    @Override public final void setEmail(String email) {
        this.email = email;
    }

    @Override public final String getEmail() {
        return email;
    }

    @Override public final void setUploadPaused(boolean paused) {
        preferences.setUploadPaused(paused);
    }

    @Override public final boolean isUploadPaused() {
        return preferences.isUploadPaused();
    }

    @Override public final Observable<Boolean> observeUploadPaused() {
        return preferences.observeUploadPaused();
    }

    @Override public final String getTwoFactorAuthEmail() {
        return preferences.getTwoFactorAuthEmail();
    }

    @Override public final void setTwoFactorAuthEmail(String email) {
        preferences.setTwoFactorAuthEmail(email);
    }

    @Override public final String getResetPassEmail() {
        return preferences.getResetPassEmail();
    }

    @Override public final void setResetPassEmail(String email) {
        preferences.setResetPassEmail(email);
    }

    @Override public final long getAuthCodeRequestTime() {
        return preferences.getAuthCodeRequestTime();
    }

    /**
     * Any long is stored as given, and resetSession uses -1.
     */
    @Override public final void setAuthCodeRequestTime(long millis) {
        preferences.setAuthCodeRequestTime(millis);
    }

    @Override public final void setSignupInProgress(boolean signupInProgress) {
        preferences.setSignupInProgress(signupInProgress);
    }

    @Override public final boolean isSignupInProgress() {
        return preferences.isSignupInProgress();
    }

    @Override public final void setAccountRegion(String accountRegion) {
        preferences.setAccountRegion(accountRegion);
    }

    @Override public final String getAccountRegion() {
        return preferences.getAccountRegion();
    }

    @Override public final void setRegistrationId(String registrationId) {
        preferences.setRegistrationId(registrationId);
    }

    @Override public final Observable<String> observeUserName() {
        return preferences.observeUserName();
    }

    @Override public final Observable<String> observeProfilePicture() {
        // The profile picture is stored as the preference's user profile URL, and
        // getProfilePicture and setProfilePicture use the same entry.
        return preferences.observeUserProfileUrl();
    }

    @Override public final String getProfilePicture() {
        return preferences.getUserProfileUrl();
    }

    @Override public final void setProfilePicture(String userProfileUrl) {
        preferences.setUserProfileUrl(userProfileUrl);
    }

    @Override public final void setInstagramHandle(String instagramHandle) {
        preferences.setInstagramHandle(instagramHandle);
    }

    @Override public final void setTwitterHandle(String twitterHandle) {
        preferences.setTwitterHandle(twitterHandle);
    }

    @Override public final Observable<String> observeTwitterHandle() {
        return preferences.observeTwitterHandle();
    }

    @Override public final Observable<String> observeInstagramHandle() {
        return preferences.observeInstagramHandle();
    }

    @Override public final void clearUserData() {
        // Touches only preferences, so the in-memory email is left as it is.
        preferences.clearAll();
    }

    @Override public final boolean isFirstLaunch() {
        return preferences.isFirstLaunch();
    }

    @Override public final void markFirstLaunchDone() {
        preferences.markFirstLaunchDone();
    }

    @Override public final boolean isShowProjectStartup() {
        return preferences.isShowProjectStartup();
    }

    @Override public final void setShowProjectStartupFlag(boolean bool) {
        preferences.setShowProjectStartup(bool);
    }

    /**
     * After this, getUser builds a User with a null email.
     */
    @Override public final void clearEmail() {
        email = null;
    }


    /**
     * After this, getAuthCodeRequestTime returns -1.
     */
    @Override public final void resetSession() {
        // Goes through the public setters, so both values are written to preferences.
        setResetPassEmail(null);
        setAuthCodeRequestTime(-1);
    }

}
