/*
 * Declares the local storage contract for projects, messages, user-project permissions, shot
 * lists, feeds, upload records and settings. Writes return void, except insertMessage, which
 * returns a long. Most reads return RxJava Observable, Single or Maybe streams, so callers
 * subscribe instead of blocking. getMessage and getFeedIds are the only reads that return their
 * value directly.
 */
package io.velsavio.capture.sdk.data.local;

import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.velsavio.capture.sdk.data.api.json.RemoteUploadItem;
import io.velsavio.capture.sdk.data.api.json.VelsavioFeedItem;
import io.velsavio.capture.sdk.data.api.json.VelsavioMessage;
import io.velsavio.capture.sdk.data.api.json.project.Project;
import io.velsavio.capture.sdk.data.api.json.project.ProjectDetails;
import io.velsavio.capture.sdk.data.api.json.shotlist.ShotListItem;
import io.velsavio.capture.sdk.data.api.json.user.UserProject;
import io.velsavio.capture.sdk.data.local.row.UploadRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * This class provides method signatures as a scaffold for an SQLite CRUD interface.
 */
public interface LocalDataStore {

  /*
   * Projects
   */
  void saveProjects(List<Project> projects);
  void saveProjectDetails(ProjectDetails projectDetails);

  /**
   * Returns an Observable, which may emit more than once, while observeProjectDetails returns a
   * Single that emits one value or an error.
   */
  Observable<ProjectDetails> getProjectDetails(String projectId);
  io.reactivex.Single<ProjectDetails> observeProjectDetails(String projectId);
  /**
   * Returns a Maybe, which lets the lookup complete with no value instead of emitting one.
   */
  Maybe<Project> getProject(String projectId);
  Observable<List<Project>> getProjects();
  Observable<List<String>> getProjectIds();

  /*
   * Media
   */
  io.reactivex.Single<Boolean> isSeen(String projectId, String fileId);

  /*
   * Messages
   */
  void saveMessages(String projectId, List<VelsavioMessage> velsavioMessages);
  void saveMessage(String projectId, VelsavioMessage message);
  /**
   * The only write here that hands a value back to the caller; it takes raw project, user and text
   * strings rather than a VelsavioMessage.
   */
  long insertMessage(String projectId, String userId, String message);
  /**
   * Keyed by user and message id, with no project id, so status updates are scoped to one user's
   * copy of a message.
   */
  void updateMessageStatus(String userId, String messageId, boolean isSeen, int resultCount);
  Observable<List<VelsavioMessage>> getProjectMessages(String userId);
  Observable<List<VelsavioMessage>> getMessages(String projectId, String userId, boolean seen);
  Observable<VelsavioMessage> getMessageById(String userId, String fileId);
  VelsavioMessage getMessage(String userId, String messageId);

  /*
   * User Projects (permissions and settings)
   */
  void saveUserProject(String userId, UserProject item);
  void saveUserProjects(String userId, Map<String,UserProject> userProjects);
  /**
   * Takes and returns a whole settings map in a Single, whereas saveSetting and removeSetting
   * change one entry for one project.
   */
  io.reactivex.Single<Map<String, String>> updateSettings(Map<String, String> settings);
  io.reactivex.Single<Map<String, UserProject>> observeUserProjects(String projectId);
  Observable<Map<String, UserProject>> getUserProjects(String projectId);

  /*
   * Cache and Content Items (hashmaps, feeds, remotes, shot list)
   */
  void saveShotList(String projectId, List<ShotListItem> shotList);
  void saveFeed(String projectId, List<VelsavioFeedItem> feedItems, String latestUpload);
  void saveCacheEntry(UploadRecord item);
  void queueUploads(List<RemoteUploadItem> items);

  Observable<List<ShotListItem>> getShotList(String userId);
  Observable<List<VelsavioFeedItem>> getFeedItems(String projectId, String sortKey, String latestFile);
  /**
   * Has the same parameter and return type as getUploadMap, so callers of either get UploadRecords
   * keyed by a string.
   */
  Observable<HashMap<String,UploadRecord>> getUploadsByProject(String projectId);

  ArrayList<String> getFeedIds(String projectId);
  Observable<List<UploadRecord>> getUploadItems(String projectId);

  Observable<HashMap<String,UploadRecord>> getUploadMap(String projectId);

  /*
   * Counts, settings and flags
   */
  io.reactivex.Single<Long> countMessages(String projectId);

  /**
   * Counts unread as Integer while countMessages gives Long, so comparing the two needs widening.
   */
  io.reactivex.Single<Integer> countUnread(String projectId);

  /**
   * Settings come back as android.support.v4.util.ArrayMap, while updateSettings takes and returns
   * java.util.Map.
   */
  Observable<android.support.v4.util.ArrayMap<String, String>> getSettings();

  void saveSetting(String projectId, String setting);

  void removeSetting(String projectId, String setting);

  /**
   * Takes one project id for the whole list, so every file id passed in one call is treated as
   * belonging to that project.
   */
  void markDeleted(List<String> fileIds, String projectId);

  void updateFlag(String projectId, boolean flag);
}
