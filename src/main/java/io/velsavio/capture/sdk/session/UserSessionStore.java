/*
 * The contract for the user's session state: ids, profile fields, flags, the project map and a few
 * Observables for values that can change. UserSessionManager implements it on top of preferences
 * and the local data store.
 */
package io.velsavio.capture.sdk.session;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.velsavio.capture.sdk.data.api.json.user.User;
import io.velsavio.capture.sdk.data.api.json.user.UserProject;

import java.util.Map;

public interface UserSessionStore {

  String getProjectId();

  void setProjectId(String projectId);

  String getUserId();

  void setUserId(String userId);

  String getUserName();

  void setUserName(String userName);

  String getEmail();

  /**
   * UserSessionManager stores this argument in memory only, and getEmail returns it.
   */
  void setEmail(String sessionToken);

  User getUser();

  void setRegistrationId(String registrationId);

  String getResetPassEmail();

  boolean isUploadPaused();

  Observable<Boolean> observeUploadPaused();

  boolean isSignupInProgress();

  void setSignupInProgress(boolean signupInProgress);

  void setResetPassEmail(String email);

  String getRegistrationId();

  void setTwoFactorAuthEmail(String email);

  /**
   * A Single of the stored project map, read by user id. observeProjectMap gives an Observable
   * instead, which is empty when no user id is stored.
   */
  Single<Map<String, UserProject>> streamProjectMap();

  Observable<Map<String, UserProject>> observeProjectMap();

  /**
   * In UserSessionManager, the map is saved only when the flag is true, and failures of that save
   * are logged, not thrown.
   */
  void setProjectMap(Map<String, UserProject> projectMap, boolean firstSync);

  void setUploadPaused(boolean paused);

  void setAuthCodeRequestTime(long millis);

  long getAuthCodeRequestTime();

  void setProfilePicture(String userProfileUrl);

  String getAccountRegion();

  void setAccountRegion(String accountRegion);

  String getProfilePicture();

  /**
   * Clears the reset e-mail and stores -1 as the auth code request time.
   */
  void resetSession();

  boolean isMessagingNotificationsAllowed();

  void toggleMessagingNotifications();

  String getTwoFactorAuthEmail();

  void setTwitterHandle(String twitterHandle);

  void setInstagramHandle(String instagramHandle);

  Observable<String> observeUserName();

  Observable<String> observeProfilePicture();

  Observable<String> observeTwitterHandle();

  Observable<String> observeInstagramHandle();

  void clearEmail();

  void toggleMobileDataAllowed();

  void markFirstLaunchDone();

  /**
   * UserSessionManager clears preferences here but not the in-memory email, which clearEmail
   * clears.
   */
  void clearUserData();

  boolean isMobileDataAllowed();

  boolean isFirstLaunch();

  boolean isShowProjectStartup();

  void setShowProjectStartupFlag(boolean bool);
}
