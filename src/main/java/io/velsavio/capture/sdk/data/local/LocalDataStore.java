package io.velsavio.capture.sdk.data.local;

import io.reactivex.c_2;
import io.reactivex.h_2;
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

  h_2<ProjectDetails> getProjectDetails(String projectId);
  io.reactivex.p<ProjectDetails> observeProjectDetails(String projectId);
  c_2<Project> getProject(String projectId);
  h_2<List<Project>> getProjects();
  h_2<List<String>> getProjectIds();

  /*
   * Media
   */
  io.reactivex.p<Boolean> isSeen(String projectId, String fileId);

  /*
   * Messages
   */
  void saveMessages(String projectId, List<VelsavioMessage> velsavioMessages);
  void saveMessage(String projectId, VelsavioMessage message);
  /**
   * The returned long is the only result the caller gets from an insert here; the other message
   * save methods return nothing.
   */
  long insertMessage(String projectId, String userId, String message);
  void updateMessageStatus(String userId, String messageId, boolean isSeen, int resultCount);
  h_2<List<VelsavioMessage>> getProjectMessages(String userId);
  h_2<List<VelsavioMessage>> getMessages(String projectId, String userId, boolean seen);
  h_2<VelsavioMessage> getMessageById(String userId, String fileId);
  /**
   * Unlike getMessageById, this returns the message directly rather than wrapped, so the lookup
   * finishes within the call.
   */
  VelsavioMessage findMessage(String userId, String messageId);

  /*
   * User Projects (permissions and settings)
   */
  void saveUserProject(String userId, UserProject item);
  /**
   * The map is keyed by String, the same shape that getUserProjects and observeUserProjects hand
   * back.
   */
  void saveUserProjects(String userId, Map<String,UserProject> userProjects);
  io.reactivex.p<Map<String, String>> updateSettings(Map<String, String> settings);
  io.reactivex.p<Map<String, UserProject>> observeUserProjects(String projectId);
  h_2<Map<String, UserProject>> getUserProjects(String projectId);

  /*
   * Cache and Content Items (hashmaps, feeds, remotes, shot list)
   */
  void saveShotList(String projectId, List<ShotListItem> shotList);
  void saveFeed(String projectId, List<VelsavioFeedItem> feedItems, String latestUpload);
  void saveCacheEntry(UploadRecord item);
  void queueUploads(List<RemoteUploadItem> items);

  h_2<List<ShotListItem>> getShotList(String userId);
  h_2<List<VelsavioFeedItem>> getFeedItems(String projectId, String sortKey, String latestFile);
  h_2<HashMap<String,UploadRecord>> getUploadsByProject(String projectId);

  /**
   * Returns a plain list rather than a reactive type, so the work runs on the caller's thread
   * before returning.
   */
  ArrayList<String> getFeedIds(String projectId);
  h_2<List<UploadRecord>> getUploadItems(String projectId);

  h_2<HashMap<String,UploadRecord>> getUploadMap(String projectId);

  /*
   * Counts, settings and flags
   */
  io.reactivex.p<Long> countMessages2(String projectId);

  /**
   * Counts unread as Integer while countMessages2 gives Long, so comparing the two needs widening.
   */
  io.reactivex.p<Integer> countUnread(String projectId);

  /**
   * Settings come back as android.support.v4.g.a_2, while updateSettings takes and returns
   * java.util.Map.
   */
  h_2<android.support.v4.g.a_2<String, String>> getSettings();

  void saveSetting(String projectId, String setting);

  void removeSetting(String projectId, String setting);

  void markDeleted(List<String> fileIds, String projectId);

  void updateFlag(String projectId, boolean flag);
}
