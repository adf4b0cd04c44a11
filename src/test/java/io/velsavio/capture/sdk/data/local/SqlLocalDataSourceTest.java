/*
 * Exercises the SqlLocalDataSource store over a real SQLite database: the upload queue, moving a
 * queue to another user, completed uploads, file copy requests, feed items, message threads and
 * unsent analytics rows. Before each test the singleton is reset by reflection and rebuilt over
 * the test application; after each test its database is closed. The helpers build upload records
 * with JSON metadata or write feed and analytics rows straight into the tables.
 */
package io.velsavio.capture.sdk.data.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;
import android.net.Uri;

import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import io.velsavio.capture.sdk.data.api.json.RemoteUploadItem;
import io.velsavio.capture.sdk.data.api.json.VelsavioFeedItem;
import io.velsavio.capture.sdk.data.api.json.VelsavioMessage;
import io.velsavio.capture.sdk.data.local.row.AnalyticsRow;
import io.velsavio.capture.sdk.data.local.row.UploadRecord;
import io.velsavio.capture.sdk.feature.uploader.data.PreparedUpload;
import io.velsavio.capture.sdk.file.FileCopyRequest;
import io.velsavio.capture.sdk.scheduler.ImmediateSchedulerProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SqlLocalDataSourceTest {

    private SqlLocalDataSource store;

    @Before
    public void openStore() throws Exception {
        // The store is a process singleton; each test gets one over its own application.
        Field instance = SqlLocalDataSource.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        Application app = RuntimeEnvironment.getApplication();
        store = SqlLocalDataSource.getInstance(app, new ImmediateSchedulerProvider());
    }

    @After
    public void closeStore() {
        // Closing here is what makes the reset above necessary for the next test.
        store.database.close();
    }

    @Test
    public void shotsQueueByPriorityAndTrackTheirUploadStatus() {
        // The returned record takes its upload id from the metadata's "uploadid" ("1_1") and
        // starts with status -2.
        UploadRecord first = store.insertShot(upload("mgr-1", "u1", "1_1"));
        UploadRecord second = store.insertShot(upload("mgr-2", "u1", "1_2"));
        store.insertShot(upload("mgr-3", "other", "1_3"));

        assertEquals("1_1", first.uploadId);
        assertEquals(-2, first.status);
        // Each insert gets the next priority, so the queue keeps insertion order.
        assertEquals(first.priority + 1, second.priority);
        // The thumbnail URI is derived from the local file URI: ".../photo/1" gives ".../thumb/1".
        assertEquals("content://com.velsavio.hsbcnow.seenitprovider/thumb/1", first.thumbnailUri);
        // Only u1's shots are listed, in priority order; mgr-3 belongs to "other".
        assertEquals(Arrays.asList("mgr-1", "mgr-2"), managerIds(store.listQueuedUploadsMetadata("u1")));

        // After these two updates, the record shows status 0, one retry and both URLs.
        store.updateShotUploadStatus("mgr-1", -2, true);
        store.updateShotUploadStatusDetails("mgr-1", 0, false, "https://cdn.example/1", "https://cdn.example/1.m3u8");

        UploadRecord done = store.getUploadMap("u1").blockingFirst().get("1_1");
        assertEquals(0, done.status);
        assertEquals(1, done.retryCount);
        assertEquals("https://cdn.example/1", done.remoteUri);
        assertEquals("https://cdn.example/1.m3u8", done.streamableUrl);
        // With status 0, mgr-1 has left the queued list and only mgr-2 remains.
        assertEquals(Collections.singletonList("mgr-2"), managerIds(store.listQueuedUploadsMetadata("u1")));
        assertEquals(1, store.getUploadItems("u1").blockingFirst().size());

        // Removing the queued mgr-2 leaves only the completed upload for u1.
        store.removeShotUpload("mgr-2");
        assertEquals(1, store.listAllUserUploads("u1").size());
    }

    @Test
    public void migrateQueueMovesShotsAndCopyRequestsToTheNewUser() {
        store.insertShot(upload("mgr-1", "anon", "1_1"));
        store.insertCopyRequest("anon", new FileCopyRequest(Uri.parse("content://media/1"), "p1"));

        // The new user comes first and the old user second; both the shot and the copy request
        // move.
        store.migrateQueue("user", "anon");

        assertEquals(1, store.listQueuedUploadsMetadata("user").size());
        assertEquals(0, store.listQueuedUploadsMetadata("anon").size());
        assertEquals(1, store.listCopyRequests("user", "p1", 1, false).size());
    }

    @Test
    public void completedUploadsAreKeptAsRemoteUploadsPerUser() {
        // A RemoteUploadItem is built from the same prepared upload. The media set here decides
        // the stored mime type, and hidden decides allowedInFeed.
        RemoteUploadItem shown = new RemoteUploadItem(upload("mgr-1", "u1", "1_1"));
        shown.setMedia("video");
        RemoteUploadItem hidden = new RemoteUploadItem(upload("mgr-2", "u1", "1_2"));
        hidden.setMedia("photo");
        hidden.setHidden(true);
        store.queueUploads(Arrays.asList(shown, hidden));

        Map<String, UploadRecord> uploads = store.getUploadsByProject("u1").blockingFirst();
        assertEquals(2, uploads.size());
        assertTrue(uploads.get("1_1").allowedInFeed);
        assertEquals("video/mp4", uploads.get("1_1").mimeType);
        assertFalse(uploads.get("1_2").allowedInFeed);
        assertEquals("image/jpeg", uploads.get("1_2").mimeType);
        // Returns 2 with no title and 1 with "Title 1_1", the title that upload() gave the first
        // record.
        assertEquals(2, store.insertMessage("p1", "u1", null));
        assertEquals(1, store.insertMessage("p1", "u1", "Title 1_1"));

        // Turns allowedInFeed on for the hidden item.
        store.updateFlag("1_2", true);
        assertTrue(store.getUploadsByProject("u1").blockingFirst().get("1_2").allowedInFeed);
    }

    @Test
    public void copyRequestsKeepTheirUrisUntilScheduledForUpload() {
        FileCopyRequest request = new FileCopyRequest(Uri.parse("content://media/1"), "p1", "photo");
        store.insertCopyRequest("u1", request);
        Uri target = Uri.parse("content://com.velsavio.hsbcnow.seenitprovider/photo/7");
        // Status and target are set on the object before the store update, which takes the target
        // again as an argument.
        request.status = 0;
        request.setTargetUri(target);
        store.updateCopyRequest(request, "u1", target, null);

        List<FileCopyRequest> unscheduled = store.listCopyRequests("u1", "p1", 1, false);
        assertEquals(1, unscheduled.size());
        assertEquals(target, unscheduled.get(0).targetUri);
        // The thumbnail is derived from the target: ".../photo/7" gives ".../thumb/7".
        assertEquals(Uri.parse("content://com.velsavio.hsbcnow.seenitprovider/thumb/7"), unscheduled.get(0).thumbnailUri);
        assertEquals("photo", unscheduled.get(0).mediaSetting);

        // Scheduling by target URI moves the request from the unscheduled list to the completed
        // one.
        store.copyRequestScheduledForUpload(target, "u1");
        assertEquals(0, store.listCopyRequests("u1", "p1", 1, false).size());
        assertEquals(1, store.listCompletedCopyRequests("u1", "p1").size());
    }

    @Test
    public void feedItemsAreReplacedPerProjectAndUpdatedInPlace() {
        // Two rows in p1 and one in p2, all for u1, so per-project queries can be told apart.
        insertFeedRow("f1", "p1", "Shot A");
        insertFeedRow("f2", "p1", "Shot B");
        insertFeedRow("f3", "p2", "Shot A");

        // A null shot title returns all of p1's items, f1 first.
        List<VelsavioFeedItem> feed = store.getFeedItems("u1", "p1", null).blockingFirst();
        assertEquals(2, feed.size());
        assertEquals("f1", feed.get(0).getFeedItemId());
        assertEquals(1, store.getFeedItems("u1", "p1", "Shot B").blockingFirst().size());

        // Sets the star and a favourite count of 5 on feed item f1.
        store.updateMessageStatus("u1", "f1", true, 5);
        VelsavioFeedItem liked = store.getFeedItems("u1", "p1", "Shot A").blockingFirst().get(0);
        assertTrue(liked.isStarSet());
        assertEquals(5, liked.getFavouriteCount());

        // The first isSeen call answers true. Afterwards f2 is no longer listed, and a second call
        // fails with VelsavioDataException.
        assertTrue(store.isSeen("u1", "f2").blockingGet());
        assertEquals(1, store.getFeedItems("u1", "p1", null).blockingFirst().size());
        store.isSeen("u1", "f2").test().assertError(VelsavioDataException.class);

        // Saving an empty feed for p1 empties p1 and leaves p2's item in place.
        store.saveFeed("u1", Collections.<VelsavioFeedItem>emptyList(), "p1");
        assertEquals(0, store.getFeedItems("u1", "p1", null).blockingFirst().size());
        assertEquals(1, store.getFeedItems("u1", "p2", null).blockingFirst().size());
    }

    @Test
    public void messagesKeepThreadsAndReadState() {
        // m2 is a reply to m1 and was created later.
        store.saveMessages("u1", Arrays.asList(message("m1", null, 1000), message("m2", "m1", 2000)));

        // A null parent lists only top-level messages, so m1 and not its reply.
        List<VelsavioMessage> inbox = store.getMessages("u1", null, true).blockingFirst();
        assertEquals(1, inbox.size());
        assertEquals("m1", inbox.get(0).getMsguid());
        assertEquals(2, store.getMessages("u1", "m1", true).blockingFirst().size());
        // getMessage for thread m1 returns the reply m2, while getMessageById returns m1 itself.
        assertEquals("m2", store.getMessage("u1", "m1").getMsguid());
        assertEquals("m1", store.getMessageById("u1", "m1").blockingFirst().getMsguid());
        // The result equals m2's created value of 2000.
        assertEquals(Long.valueOf(2000), store.countMessages("u1").blockingGet());
        assertEquals(Integer.valueOf(2), store.countUnread("u1").blockingGet());

        // After this call, m1 no longer counts as unread and getFeedIds lists it until markDeleted
        // removes it.
        store.removeSetting("m1", "u1");
        assertEquals(Integer.valueOf(1), store.countUnread("u1").blockingGet());
        assertEquals(Collections.singletonList("m1"), store.getFeedIds("u1"));
        store.markDeleted(Collections.singletonList("m1"), "u1");
        assertTrue(store.getFeedIds("u1").isEmpty());

        // Saving the same message again replaces the stored copy.
        store.saveMessage("u1", message("m2", "m1", 2000));
        assertEquals(2, store.getMessages("u1", "m1", true).blockingFirst().size());
    }

    @Test
    public void unsentAnalyticsRowsAreReadAndDeletedById() throws Exception {
        // One row is already sent and two are not; the ids of the unsent rows are kept for the
        // delete.
        insertAnalyticsRow("{\"event\":\"a\"}", true);
        long firstId = insertAnalyticsRow("{\"event\":\"b\"}", false);
        long secondId = insertAnalyticsRow("{\"event\":\"c\"}", false);

        // Only unsent rows come back, in insertion order.
        List<AnalyticsRow> unsent = ClearCallable.create(store).call();
        assertEquals(2, unsent.size());
        assertEquals("{\"event\":\"b\"}", unsent.get(0).eventDump);

        // The delete statement for two ids runs through query. The cursor is moved so that the
        // statement is executed.
        android.database.Cursor cursor = store.database.query(AnalyticsRow.deleteQuery(2),
                String.valueOf(firstId), String.valueOf(secondId));
        cursor.moveToFirst();
        cursor.close();
        assertTrue(ClearCallable.create(store).call().isEmpty());
        // Only the sent row is left.
        try (android.database.Cursor left = store.database.query("SELECT COUNT(_id) FROM analytics")) {
            left.moveToFirst();
            assertEquals(1, left.getInt(0));
        }
    }

    /**
     * Builds a prepared upload whose metadata names the user, upload id and project p1. The file
     * key follows the pattern "p1/0/<user>_photo-1.jpg".
     */
    private static PreparedUpload upload(String managerId, String userId, String uploadId) {
        JsonObject metadata = new JsonObject();
        metadata.addProperty("uuid", userId);
        metadata.addProperty("uploadid", uploadId);
        metadata.addProperty("crewid", "p1");
        metadata.addProperty("title", "Title " + uploadId);
        metadata.addProperty("caption", "Caption");
        metadata.addProperty("timestamp", 1000L);
        metadata.addProperty("file", "content://com.velsavio.hsbcnow.seenitprovider/photo/1");
        UploadRecord record = new UploadRecord();
        record.uploadManagerUuid = managerId;
        record.localUri = "content://com.velsavio.hsbcnow.seenitprovider/photo/1";
        record.fileKey = "p1/0/" + userId + "_photo-1.jpg";
        record.mimeType = "image/jpeg";
        record.fileName = "photo-1.jpg";
        record.fileSize = 10;
        record.metadata = metadata.toString();
        return new PreparedUpload(record);
    }

    private static List<String> managerIds(List<PreparedUpload> uploads) {
        String[] ids = new String[uploads.size()];
        for (int i = 0; i < ids.length; i++) {
            // PreparedUpload's uuid holds the record's upload manager id, which the assertions
            // compare against "mgr-…".
            ids[i] = uploads.get(i).uuid;
        }
        return Arrays.asList(ids);
    }

    private static VelsavioMessage message(String id, String parentId, long created) {
        VelsavioMessage message = new VelsavioMessage();
        message.setMsguid(id);
        message.setParentMsguid(parentId);
        message.setUuid("u1");
        message.setMsgType("message");
        message.setBody("Body " + id);
        message.setCreatedDatetime(created);
        return message;
    }

    /**
     * Writes a feed row straight into the table with no star and a favourite count of 0.
     */
    private void insertFeedRow(String id, String project, String shotTitle) {
        ContentValues values = new ContentValues();
        values.put("feed_item_id", id);
        values.put("uuid", "u1");
        values.put("project", project);
        values.put("shot_title", shotTitle);
        values.put("item_type", "photo");
        values.put("favourite_count", 0);
        values.put("star_set", 0);
        store.database.insert("feed", values);
    }

    private long insertAnalyticsRow(String dump, boolean sent) {
        ContentValues values = new ContentValues();
        values.put("event_dump", dump);
        // The sent flag decides whether ClearCallable returns the row.
        values.put("sent", sent);
        return store.database.insert("analytics", values);
    }
}
