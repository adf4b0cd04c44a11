package io.velsavio.capture.sdk.session;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.velsavio.capture.sdk.data.api.json.user.User;
import io.velsavio.capture.sdk.data.api.json.user.UserProject;

import java.util.Map;

/**
 * Session state for the current user. In UserSessionManager most values live in PreferenceStore,
 * while the e-mail is kept only in memory.
 */
public interface UserSessionStore {

  String getAccessToken();

  void setAccessToken(String sessionToken);

  String getUserId();

  void setUserId(String userId);

  String getUserName();

  void setUserName(String userName);

  String getEmail();

  void setEmail(String sessionToken);

  User getUser();

  void setDeviceId(String deviceId);

  String getDeviceId();

  boolean isLoggedIn();

  Observable<Boolean> observeLoggedIn();

  boolean isSyncEnabled();

  void setNotificationsEnabled(boolean enabled);

  void setSessionKey(String sessionKey);

  String getRefreshToken();

  void setRefreshToken(String sessionSecret);

  Single<Map<String, UserProject>> streamProjectMap();

  Observable<Map<String, UserProject>> observeProjectMap();

  /**
   * In UserSessionManager the map is written to the local store only when the flag is true;
   * otherwise nothing is saved.
   */
  void setProjectMap2(Map<String, UserProject> projectMap, boolean firstSync);

  void setLoggedIn(boolean registrationInProgress);

  void setSessionExpiry(long expiry);

  long getSessionExpiry();

  void setSyncToken(String syncToken);

  String getSyncToken();

  void setAvatarUrl(String avatarUrl);

  String getProfilePicture();

  /**
   * Clears the session key and stores -1 as the session expiry.
   */
  void resetSession();

  boolean isRegistered();

  void clearSessionState();

  String getTwitterHandle();

  void setTwitterHandle(String twitterHandle);

  void setInstagramHandle(String instagramHandle);

  Observable<String> observeUserName();

  Observable<String> observeEmail();

  Observable<String> observeRefreshToken();

  Observable<String> observeUserId();

  void clearEmail();

  void clearPendingSync();

  void clearProjects();

  void clearUserData();

  boolean isSyncing();

  boolean isFirstLaunch();

  boolean isOnboarded();

  void setShowProjectStartupFlag(boolean bool);
}
