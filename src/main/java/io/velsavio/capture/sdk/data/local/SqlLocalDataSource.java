package io.velsavio.capture.sdk.data.local;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.squareup.sqlbrite2.BriteDatabase;
import com.squareup.sqlbrite2.SqlBrite;

import io.reactivex.Maybe;
import io.reactivex.MaybeOnSubscribe;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.velsavio.capture.sdk.data.api.json.RemoteUploadItem;
import io.velsavio.capture.sdk.data.api.json.VelsavioFeedItem;
import io.velsavio.capture.sdk.data.api.json.VelsavioMessage;
import io.velsavio.capture.sdk.data.api.json.project.Project;
import io.velsavio.capture.sdk.data.api.json.project.ProjectDetails;
import io.velsavio.capture.sdk.data.api.json.shotlist.ShotListItem;
import io.velsavio.capture.sdk.data.api.json.user.UserProject;
import io.velsavio.capture.sdk.data.local.row.AnalyticsRow;
import io.velsavio.capture.sdk.data.local.row.FeedRow;
import io.velsavio.capture.sdk.data.local.row.FileCopyRow;
import io.velsavio.capture.sdk.data.local.row.MessageRow;
import io.velsavio.capture.sdk.data.local.row.ProjectDetailsRow;
import io.velsavio.capture.sdk.data.local.row.ProjectRow;
import io.velsavio.capture.sdk.data.local.row.RegionRow;
import io.velsavio.capture.sdk.data.local.row.RemoteUpload;
import io.velsavio.capture.sdk.data.local.row.ShotListRow;
import io.velsavio.capture.sdk.data.local.row.UploadRecord;
import io.velsavio.capture.sdk.data.local.row.UserProjectRow;
import io.velsavio.capture.sdk.feature.uploader.data.PreparedUpload;
import io.velsavio.capture.sdk.file.FileCopyRequest;
import io.velsavio.capture.sdk.log.LogUtils;
import io.velsavio.capture.sdk.scheduler.SchedulerProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;

import static io.velsavio.capture.sdk.util.Checks.requireArgNotNull;

/**
 * SQLite-backed LocalDataStore shared through getInstance. In the shot table, status 0 marks
 * completed uploads and negative values mark pending ones. Rows are tied to a user by a uuid
 * substring in their metadata text.
 */
public class SqlLocalDataSource implements LocalDataStore {

    public static final String TAG = SqlLocalDataSource.class.getSimpleName();

    private static SqlLocalDataSource instance;
    public BriteDatabase database;
    public com.google.gson.Gson gson;

    // mapper for shot
    private io.reactivex.functions.Function<Cursor, UploadRecord> shotMapper = UploadRecord::fromCursor;
    // mapper for remote upload
    private io.reactivex.functions.Function<Cursor, UploadRecord> remoteUploadMapper = SqlLocalDataSource::remoteUploadToShot;
    // project mapper
    private io.reactivex.functions.Function<Cursor, Project> projectMapper =
            cursor -> ProjectRow.fromCursor(cursor).toProject();
    // project id mapper
    private io.reactivex.functions.Function<Cursor, String> projectIdMapper =
            cursor -> ProjectRow.fromCursor(cursor).projectId;
    // account region mapper
    private io.reactivex.functions.Function<Cursor, RegionRow> accountRegionMapper = RegionRow::fromCursor;
    // project details mapper
    private io.reactivex.functions.Function<Cursor, ProjectDetails> projectDetailsMapper =
            cursor -> ProjectDetailsRow.fromCursor(cursor).toProjectDetails();
    // user project mapper
    private io.reactivex.functions.Function<Cursor, UserProject> userProjectMapper =
            cursor -> UserProjectRow.fromCursor(cursor).toUserProject();
    // shot list mapper
    private io.reactivex.functions.Function<Cursor, ShotListItem> shotListItemMapper =
            cursor -> ShotListRow.fromCursor(cursor).toShotListItem();
    // feed item mapper
    private io.reactivex.functions.Function<Cursor, VelsavioFeedItem> feedItemMapper = SqlLocalDataSource::toFeedItem;

    /**
     * Private, so instances come only from getInstance. The helper is paired with the provider's
     * io scheduler, and the gson instance is shared by the shot-list and message conversions.
     */
    private SqlLocalDataSource(Context context, SchedulerProvider scheduler) {

        // initialize the database helper
        MediaDatabaseHelper helper = new MediaDatabaseHelper(context);

        // database log messages are discarded
        SqlBrite.Logger logger = message -> { };

        // wrap the helper in a reactive database
        database = new SqlBrite.Builder()
                .logger(logger) // set the logger
                .build() // build
                .wrapDatabaseHelper(helper, scheduler.ioScheduler());

        // initialize the gson instance
        gson = new com.google.gson.Gson();
    }

    /**
     * Synchronized, so concurrent first calls create a single instance. The application context is
     * kept so the singleton holds no Activity. Later calls ignore their arguments, and the
     * scheduler from the first call stays in use.
     */
    public synchronized static SqlLocalDataSource getInstance(
            Context context, SchedulerProvider schedulerProvider){

        // if the instance is null...
        if (instance == null){
            // initialize the database
            instance = new SqlLocalDataSource(
                    context.getApplicationContext(), schedulerProvider);
        }

        return instance; // return the single instance
    }

    /**
     * A new shot always starts with status -2, retry count 0, starred 0 and priority one above the
     * current highest. When the priority query returns no row or no cursor, the new shot gets
     * priority 1. For example, with an existing highest priority of 4, the new shot gets 5.
     */
    public final UploadRecord insertShot(PreparedUpload upload){

        Log.w(TAG, ".insertShot() - entered - thread: "
                + Thread.currentThread().getName());


        requireArgNotNull(upload, "taskMetadata cannot be null");

        // get the local uri
        String localUri = upload.fileUri.toString();

        // initialize content values
        ContentValues values = new ContentValues();

        // put datetime
        values.put("create_time", upload.getTimestamp());
        // put upload manager uuid
        values.put("_upload_manager_uuid", upload.uuid);
        // put status
        values.put("_upload_status", -2);
        // put retry count
        values.put("_upload_retry_count", 0);

        Log.w(TAG, ".getMaxQueuePriority() - entered - thread: "
                + Thread.currentThread().getName());

        // read the highest priority in the queue
        Cursor priorityCursor = database.query(UploadRecord.MAX_PRIORITY_QUERY, new String[]{"%" + upload.getUuid() + "%"});

        // The priority read and the insert below are separate statements. The cursor is closed
        // before the insert runs.
        int priority;
        if (priorityCursor != null){
            if (priorityCursor.moveToFirst()){
                priority = priorityCursor.getInt(0);
            } else {
                priority = 0;
            }
            priorityCursor.close();
        } else {
            priority = 0;
        }

        // queue the new shot behind the existing ones
        priority++;

        // put priority
        values.put("_upload_priority", priority);
        // put mime type
        values.put("_mime_type", upload.mimeType);
        // put file key
        values.put("_file_key", upload.filePath);
        // put file name
        values.put("_file_name", upload.fileName);
        // put file size
        values.put("_file_size", upload.fileSize);
        // put local uri
        values.put("local_uri", localUri);
        // put thumbnail uri
        values.put("thumbnail_uri", toThumbnailUri(localUri));
        // put project id
        values.put("project_id", upload.getCrewId());
        // put title
        values.put("title", upload.getTitle());
        // put caption
        values.put("caption", upload.getCaption());
        // put metadata
        values.put("metadata", upload.metadata.toString());
        // put starred
        values.put("starred", 0);

        UploadRecord insertedShot = null;

        // Only the insert and the re-read are covered here. An SQLException from the priority
        // query above is not wrapped in VelsavioDataException.
        try {
            // perform the insert
            long rowId = database.insert("shot", values);

            // initialize the query for the inserted row
            String query = String.format("SELECT %s FROM %s WHERE %s",
                    TextUtils.join(",", UploadRecord.COLUMNS),
                    "shot",
                    "_id= ?");

            // The shot is re-read by the row id the insert returned, so the caller gets the stored
            // row with its generated _id rather than the values it passed in. The method returns
            // null when no row matches that id.
            Cursor cursor = database.query(query, new String[]{String.valueOf(rowId)});

            // if the cursor is valid...
            if (cursor != null){
                if (cursor.moveToFirst()){
                    insertedShot = UploadRecord.fromCursor(cursor);
                }
                cursor.close();
            }

            return insertedShot;

        } catch (SQLException e) {

            LogUtils.errorWithCause(TAG, ".insertShot() - error caught while inserting a row", e);

            throw new VelsavioDataException("error occurred while inserting a shot", e);
        }
    }

    /**
     * Every column listed here is overwritten from the record for the row whose _id equals rowId.
     * A null field is stored as NULL. Booleans are stored as 1 or 0. remote_uri is not in this
     * list, so it keeps its stored value. Only -1 is treated as failure, so an update that matches
     * no row returns normally.
     */
    @Override
    public final void saveCacheEntry(UploadRecord updatedItem){

        Log.w(TAG, ".updateShot() - entered - thread: "
                + Thread.currentThread().getName());


        requireArgNotNull(updatedItem, "updatedShot cannot be null");

        // initialize content values
        ContentValues values = new ContentValues();

        // put datetime
        values.put("create_time",
                updatedItem.createTime);
        // put upload manager uuid
        values.put("_upload_manager_uuid",
                updatedItem.uploadManagerUuid);
        // put status
        values.put("_upload_status",
                updatedItem.status);
        // put retry count
        values.put("_upload_retry_count",
                updatedItem.retryCount);
        // put priority
        values.put("_upload_priority", updatedItem.priority);
        // put mime type
        values.put("_mime_type",
                updatedItem.mimeType);
        // put file key
        values.put("_file_key",
                updatedItem.fileKey);
        // put file name
        values.put("_file_name",
                updatedItem.fileName);
        // put file size
        values.put("_file_size",
                updatedItem.fileSize);
        // put local uri
        values.put("local_uri",
                updatedItem.localUri);
        // put thumbnail uri
        values.put("thumbnail_uri",
                updatedItem.thumbnailUri);
        // put project id
        values.put("project_id",
                updatedItem.projectId);
        // put title
        values.put("title",
                updatedItem.title);
        // put caption
        values.put("caption",
                updatedItem.caption);
        // put metadata
        values.put("metadata",
                updatedItem.metadata);
        // put starred
        values.put("starred",
                updatedItem.starred ? 1 : 0);
        // put allowed in feed
        values.put("allowed_in_feed",
                updatedItem.allowedInFeed ? 1 : 0);
        // put sharable uri
        values.put("sharable_uri",
                updatedItem.sharableUri);
        // Both remote URLs are written as given, so a null here clears a URL stored earlier by
        // updateShotUploadStatusDetails.
        values.put("remote_thumbnail_uri",
                updatedItem.remoteThumbnailUri);
        values.put("streamable_url",
                updatedItem.streamableUrl);

        // initialize the where filter
        String selection = "_id = ?";

        // perform the query
        long numberOfRowsAffected = database.update(
                "shot",
                values, SQLiteDatabase.CONFLICT_REPLACE,
                selection, new String[]{String.valueOf(updatedItem.rowId)});

        // if the number of rows affected is -1...
        if (numberOfRowsAffected == -1){
            // throw
            throw new VelsavioDataException(String.format(Locale.US,
                    "error updating shot details - update query affected %d rows",
                    numberOfRowsAffected));
        }

    }

    public final void updateShotUploadStatus(String uuid, int updatedStatus, boolean updateRetry){


        Log.w(TAG, ".updateShotUploadStatus() - entered - thread: "
                + Thread.currentThread().getName());


        requireArgNotNull(uuid, "uploadManagerId cannot be null");

        // update the status without remote urls
        updateShotUploadStatusDetails(uuid, updatedStatus, updateRetry, null, null);
    }

    public final void updateShotRemoteStorageUrl(String uuid, int updatedStatus, String remoteStorageUrl){

        Log.w(TAG, ".updateShotRemoteStorageUrl - entered - thread: "
                + Thread.currentThread().getName());


        requireArgNotNull(uuid, "uploadManagerId cannot be null");

        // update the status and the remote storage url
        updateShotUploadStatusDetails(uuid, updatedStatus, false, remoteStorageUrl, null);
    }

    /**
     * The row is looked up by upload manager uuid first, so the current retry count can be read.
     * When no row matches, nothing is written and no error is raised. When the row exists but the
     * update touches no row, VelsavioDataException is thrown. A null remoteStorageUrl or
     * streamableUrl leaves that column as it is, so this method cannot clear them.
     */
    public final void updateShotUploadStatusDetails(String uuid, int updatedStatus,
                                                    boolean updateRetry, String remoteStorageUrl, String streamableUrl){

        Log.w(TAG, ".updateShotUploadStatus() - entered - thread: "
                + Thread.currentThread().getName());


        requireArgNotNull(uuid, "uploadManagerId cannot be null");

        // initialize query
        String query = String.format("SELECT %s FROM %s WHERE %s",
                TextUtils.join(",", UploadRecord.COLUMNS),
                "shot",
                "_upload_manager_uuid = ?");

        // initialize cursor
        Cursor cursor = database.query(query, new String[]{uuid}); // perform the query

        // if the cursor is valid...
        if (cursor != null){

            // The finally block closes the cursor even when the update throws.
            try {
                // if the cursor is not empty...
                if (cursor.moveToFirst()) {

                    // initialize the content values
                    ContentValues values = new ContentValues();
                    // put status
                    values.put("_upload_status",
                            updatedStatus);

                    // if the remote URI is not null...
                    if (remoteStorageUrl != null){
                        values.put("remote_uri",
                                remoteStorageUrl); // put the remote uri
                    }

                    // if the streamable url is not null...
                    if (streamableUrl != null){
                        values.put("streamable_url",
                                streamableUrl); // put the streamable url
                    }

                    // the number of rows updated
                    int numberOfRowsAffected;

                    // if the updateRetry flag is set...
                    if (updateRetry){
                        // The count comes from the first matching row. For example, 2 stored
                        // retries become 3. If several rows share the uuid, they all receive the
                        // first row's count plus one.
                        values.put("_upload_retry_count",
                                cursor.getInt(UploadRecord.UploadColumn.RETRIES.index) + 1);
                    }

                    // initialize the where
                    String where = "_upload_manager_uuid=?";

                    // perform an update
                    numberOfRowsAffected = database.update("shot",
                            values, where, new String[]{uuid});

                    // if no rows were updated...
                    if (numberOfRowsAffected <= 0){
                        // throw
                        throw new VelsavioDataException(String.format(Locale.US,
                                "error updating shot upload status - update query affected %d rows",
                                numberOfRowsAffected));
                    }

                }
            } finally {
                // close the cursor
                cursor.close();
            }
        }
    }

    /**
     * Deletes the shot row with this upload manager uuid. A uuid that matches no row is not an
     * error.
     */
    public final void removeShotUpload(String uuid){

        Log.w(TAG, ".removeShotUpload() - entered - thread: "
                + Thread.currentThread().getName());


        requireArgNotNull(uuid, "uploadManagerId cannot be null");

        // perform the delete
        database.delete("shot", "_upload_manager_uuid = ?", uuid);
    }

    /**
     * Stores a new copy request for this uuid. Its status, uris and caption come from the request
     * itself.
     */
    public final void insertCopyRequest(String uuid, FileCopyRequest copyRequest){

        Log.w(TAG, ".insertCopyRequest() - entered - thread: "
                + Thread.currentThread().getName());


        requireArgNotNull(uuid, "uuid cannot be null");
        requireArgNotNull(copyRequest, "copyRequest cannot be null");

        // initialize content values
        ContentValues values = copyRequest.toContentValues();
        // put the uuid
        values.put("uuid", uuid);

        // perform the insert
        long rowId = database.insert("copy_request", values);

        // if the insert failed...
        if (rowId == -1){
            // throw
            throw new VelsavioDataException("error occurred while inserting a copy request");
        }
    }

    /**
     * Delegates unchanged to updateCopyRequestUris.
     */
    public final void updateCopyRequest(FileCopyRequest updateRequest,
                                        String uuid, Uri targetFileUri, Uri thumbnailUri){

        updateCopyRequestUris(updateRequest, uuid, targetFileUri, thumbnailUri);
    }

    /**
     * Rows are keyed by uuid plus sourceUri, which is why sourceUri must be non-null. target_uri
     * and thumbnail_uri are only overwritten when a value is given. Only -1 is treated as failure,
     * so an unmatched row is not reported.
     */
    public final void updateCopyRequestUris(FileCopyRequest updateRequest,
                                            String uuid, Uri targetFileUri, Uri thumbnailUri){

        Log.w(TAG, ".updateCopyRequest() - entered - thread: "
                + Thread.currentThread().getName());


        requireArgNotNull(uuid, "uuid cannot be null");
        requireArgNotNull(updateRequest, "copyRequest cannot be null");
        requireArgNotNull(updateRequest.sourceUri,
                "copyRequest format incorrect - sourceUri cannot be null");

        // start the transaction
        BriteDatabase.Transaction transaction = database.newTransaction();

        try {
            // initialize content values
            ContentValues values = updateRequest.toContentValues();

            // if the target file is provided...
            if (targetFileUri != null){
                values.put("target_uri",
                        targetFileUri.toString());
            }

            // if the thumbnail uri is provided...
            if (thumbnailUri != null){
                values.put("thumbnail_uri",
                        thumbnailUri.toString());
            }

            // the where pattern
            String where = "uuid = ? AND source_uri = ?";

            // perform the update
            int affectedRows = database.update("copy_request",
                    values, SQLiteDatabase.CONFLICT_REPLACE, where,
                    new String[]{uuid, updateRequest.sourceUri.toString()});

            // if the number of rows updated is -1...
            if (affectedRows == -1){
                // throw
                throw new VelsavioDataException(String.format(Locale.US,
                        "error updating copy requests - update query affected %d rows - unexpected",
                        affectedRows));
            }

            transaction.markSuccessful(); // flag successful transaction

        } finally {
            // end the transaction
            transaction.end();

        }
    }

    /**
     * Sets status 1 on the copy requests of this uuid whose copied file is targetUri, so
     * listCopyRequests with status 1 and include false no longer returns them.
     */
    public final void copyRequestScheduledForUpload(Uri targetUri, String uuid){

        Log.w(TAG, ".copyRequestScheduledForUpload() - entered - thread: "
                + Thread.currentThread().getName());


        requireArgNotNull(targetUri, "targetUri cannot be null");
        requireArgNotNull(uuid, "uuid cannot be null");

        // initialize content values
        ContentValues values = new ContentValues();
        // put the status
        values.put("status", 1);

        // perform the update
        int affectedRows = database.update("copy_request",
                values, "uuid = ? AND target_uri = ?", uuid, targetUri.toString());

        // if the update failed...
        if (affectedRows == -1){
            // throw
            throw new VelsavioDataException("error updating copy request status");
        }
    }

    /**
     * -3 with include true selects rows whose status is -3 or higher.
     */
    public final List<FileCopyRequest> listCompletedCopyRequests(String uuid, String projectId){


        Log.w(TAG, ".listCompletedCopyRequest() - entered - thread: "
                + Thread.currentThread().getName());

        return listCopyRequests(uuid, projectId, -3, true); // perform the query
    }

    /**
     * include true keeps rows with status at or above the given value, and include false keeps
     * rows below it. Rows come back in _id order. The result is an empty list, never null, when
     * nothing matches.
     */
    public final List<FileCopyRequest> listCopyRequests(String uuid, String projectId, int status, boolean include){


        Log.w(TAG, ".listCopyRequests() - entered - status is " +
                status + " - thread: "
                + Thread.currentThread().getName());


        requireArgNotNull(projectId, "projectId cannot be null");
        requireArgNotNull(uuid, "uuid cannot be null");

        // initialize the list of copy requests to return
        List<FileCopyRequest> fileCopyRequestResults = new ArrayList<>();

        // initialize the comparison operator
        String charToInclude = " >= ";
        // For example, status -3 with include false selects rows with status below -3.
        if (!include){
            charToInclude = " < ";
        }

        // initialize where clause
        String where = "status" + charToInclude + " ? AND "
                + "project_id = ? AND "
                + "uuid = ? ";
        // initialize query
        String query = String.format("SELECT %s FROM %s WHERE %s ORDER BY %s ASC",
                TextUtils.join(",", FileCopyRow.COLUMNS),
                "copy_request",
                where,
                "_id");

        // initialize cursor
        Cursor cursor = database.query(query, new String[]{String.valueOf(status), projectId, uuid});

        // if the cursor is valid...
        if (cursor != null){

            // if the cursor is not empty...
            if (cursor.moveToFirst()){

                do {

                    FileCopyRow copyRow = FileCopyRow.fromCursor(cursor);
                    // initialize model
                    String logMessage = ".listCopyRequests() - model state is "
                            + copyRow.status;
                    logMessage = ".listCopyRequests() - model caption is "
                            + copyRow.caption;

                    // add copy request
                    fileCopyRequestResults.add(
                            copyRow.toFileCopyRequest());

                    // initialize model
                    logMessage = ".listCopyRequests() - request state is "
                            + copyRow.toFileCopyRequest().status;
                    logMessage =  ".listCopyRequests() - request caption is "
                            + copyRow.toFileCopyRequest().caption;

                } while (cursor.moveToNext());
            }

            // close cursor
            cursor.close();
        }

        // return the list of results
        return fileCopyRequestResults;
    }

    /**
     * Every copy_request row for oldUuid is moved to newUuid in one transaction. With
     * CONFLICT_REPLACE, a row that would collide on a unique key with an existing one replaces it.
     */
    private List<FileCopyRequest> migrateCopyRequests(String newUuid, String oldUuid){


        Log.w(TAG, ".migrateCopyRequests() - entered - thread: "
                + Thread.currentThread().getName());

        // initialize results
        List<FileCopyRequest> fileCopyRequestResults = new ArrayList<>();

        // initialize content values
        ContentValues values = new ContentValues();
        // put the new uuid
        values.put("uuid",
                newUuid);

        // where column
        String where = "uuid = ?";

        // perform the transaction
        BriteDatabase.Transaction transaction = database.newTransaction();

        try {
            // perform the query
            int affectedRows = database.update(
                    "copy_request",
                    values, SQLiteDatabase.CONFLICT_REPLACE,
                    where, new String[]{oldUuid});

            // if the number of rows updated is -1...
            if (affectedRows == -1){

                // throw
                throw new VelsavioDataException(String.format(Locale.US,
                        "error updating copy requests - update query affected %d rows - unexpected",
                        affectedRows));
            }

            transaction.markSuccessful(); // flag successful transaction

        } finally {
            // end the transaction
            transaction.end();
        }

        // return the list of results
        return fileCopyRequestResults;
    }

    /**
     * Status below 0 selects shots that are not yet completed. uuid is matched as a substring of
     * the metadata text. Rows come back in ascending priority, which is insertion order for shots
     * added through insertShot, since each gets the next priority.
     */
    public final List<PreparedUpload> listQueuedUploadsMetadata(String uuid){


        Log.w(TAG, ".listQueuedUploadsMetadata() - entered - thread: "
                + Thread.currentThread().getName());


        requireArgNotNull(uuid, "uuid cannot be null");

        // initialize the list of results
        List<PreparedUpload> fileCopyRequestResults = new ArrayList<>();

        // initialize query
        String query = String.format("SELECT %s FROM %s WHERE %s ORDER BY %s ASC",
                TextUtils.join(",", UploadRecord.COLUMNS),
                "shot",
                "_upload_status < ? AND metadata LIKE ?",
                "_upload_priority");

        // initialize cursor
        Cursor cursor = database.query(query,
                new String[]{"0", "%" + uuid + "%"});

        // if the cursor is valid...
        if (cursor != null){

            // if the cursor is not empty...
            if (cursor.moveToFirst()){

                do {

                    UploadRecord shot = UploadRecord.fromCursor(cursor);
                    // create prepared upload instance
                    PreparedUpload upload = PreparedUpload.fromTask(shot);
                    // add prepared upload to list
                    fileCopyRequestResults.add(upload);
                } while (cursor.moveToNext());
            }

            // close the cursor object
            cursor.close();
        }

        // return the list of results
        return fileCopyRequestResults;
    }

    /**
     * The Callable defers the query until the source is subscribed, so nothing is read when this
     * method is called.
     */
    @Override
    public final Observable<HashMap<String, UploadRecord>> getUploadMap(final String uuid){

        // return observable to return query results
        return Observable.fromCallable((Callable<HashMap<String, UploadRecord>>) () -> getCompletedUploadsMap(uuid, null));
    }

    /**
     * Only shots with status 0 are included, keyed by uploadId. A null projectId drops the project
     * filter. When two shots share an uploadId, the later one in priority order replaces the
     * earlier.
     */
    HashMap<String, UploadRecord> getCompletedUploadsMap(String uuid, String projectId){

        Log.w(TAG, ".getCompletedUploadsMapRx() - entered - thread: "
                + Thread.currentThread().getName());


        requireArgNotNull(uuid, "uuid cannot be null");

        // initialize the map of results
        HashMap<String, UploadRecord> uploads = new HashMap<>();

        // initialize the where clause and arguments
        String where = "_upload_status = ? AND metadata LIKE ? AND project_id = ?";
        // The argument array must have exactly one entry per placeholder, which is why it is
        // rebuilt together with the where clause below.
        String[] args = new String[]{"0", "%" + uuid + "%", projectId};

        // if no project is given...
        if (projectId == null){
            where = "_upload_status = ? AND metadata LIKE ? ";
            args = new String[]{"0", "%" + uuid + "%"};
        }

        // initialize query
        String query = String.format("SELECT %s FROM %s WHERE %s ORDER BY %s ASC",
                TextUtils.join(",", UploadRecord.COLUMNS),
                "shot",
                where,
                "_upload_priority");

        // initialize cursor
        Cursor cursor = database.query(query, args);

        // if the cursor is valid...
        if (cursor != null){

            // if the cursor is not empty...
            if (cursor.moveToFirst()){

                do {

                    UploadRecord shot = UploadRecord.fromCursor(cursor);
                    // map the shot by its upload id
                    uploads.put(shot.uploadId, shot);
                } while (cursor.moveToNext());
            }

            // close the cursor object
            cursor.close();
        }

        return uploads;
    }

    /**
     * Only shots with status below 0, matched on uuid within metadata, are included, newest first
     * by create_time.
     */
    @Override
    public final Observable<List<UploadRecord>> getUploadItems(String uuid){


        Log.w(TAG, ".listQueuedUserUploadsRx() - entered - thread: "
                + Thread.currentThread().getName());

        // initialize query
        String query = String.format("SELECT %s FROM %s WHERE %s ORDER BY %s DESC",
                TextUtils.join(",", UploadRecord.COLUMNS),
                "shot",
                "metadata LIKE ? AND _upload_status < ?",
                "create_time");

        // create the query
        return database.createQuery("shot", query,
                        new String[]{"%" + uuid + "%", "0"})
                .mapToList(shotMapper); // return the mapped query result
    }

    /**
     * Every shot whose metadata mentions uuid is returned, whatever its status, newest first. The
     * list is empty, never null, when nothing matches.
     */
    public final List<UploadRecord> listAllUserUploads(String uuid){


        Log.w(TAG, ".listAllUserUploads() - entered  - thread: "
                + Thread.currentThread().getName());


        requireArgNotNull(uuid, "uuid cannot be null");

        // initialize the list of results
        List<UploadRecord> fileCopyRequestResults = new ArrayList<>();

        // initialize query
        String query = String.format("SELECT %s FROM %s WHERE %s ORDER BY %s DESC",
                TextUtils.join(",", UploadRecord.COLUMNS),
                "shot",
                "metadata LIKE ?",
                "create_time");

        // initialize cursor
        Cursor cursor = database.query(query,
                new String[]{"%" + uuid + "%"});

        // if the cursor is valid...
        if (cursor != null){

            // if the cursor is not empty...
            if (cursor.moveToFirst()){

                do {

                    UploadRecord shot = UploadRecord.fromCursor(cursor);
                    // add shot to the list
                    fileCopyRequestResults.add(shot);
                } while (cursor.moveToNext());
            }

            // close the cursor object
            cursor.close();
        }

        // return the list of results
        return fileCopyRequestResults;
    }

    /**
     * Each item is inserted with CONFLICT_REPLACE, so a row that collides on a unique key replaces
     * the stored one. Rows not in the list are kept, unlike saveProjects. A failed insert throws
     * before transaction.markSuccessful() is reached. An empty list writes nothing.
     */
    public final void synchronizeRemoteUploads(ArrayList<RemoteUploadItem> remoteUploadItems){


        Log.w(TAG, ".synchronizeRemoteUploads() - entered - thread: "
                + Thread.currentThread().getName());


        requireArgNotNull(remoteUploadItems, "remoteUploadItems cannot be null");

        // initialize transaction
        BriteDatabase.Transaction transaction = database.newTransaction();

        try {

            // iterate through list...
            for (RemoteUploadItem item : remoteUploadItems){

                // initialize remote upload
                ContentValues values = item.getAsContentValues();

                // INSERT OR REPLACE INTO remote_upload
                // (c1, c2, c3, c4) VALUES (v1, v2, v3, v4);
                long id = database.insert(
                        "remote_upload",
                        values, SQLiteDatabase.CONFLICT_REPLACE);

                // if the insert failed...
                if (id == -1){

                    // throw exception
                    throw new VelsavioDataException("error inserting project");
                }
            }

            transaction.markSuccessful(); // potentially successful transaction

        } finally {
            // take down the transaction
            transaction.end();
        }
    }

    /**
     * Same behaviour as synchronizeRemoteUploads, for a List argument.
     */
    @Override
    public final void queueUploads(List<RemoteUploadItem> remoteUploadItems){


        Log.w(TAG, ".synchronizeRemoteUploadsRx() - entered - thread: "
                + Thread.currentThread().getName());


        requireArgNotNull(remoteUploadItems, "remoteUploadItems cannot be null");

        // initialize transaction
        BriteDatabase.Transaction transaction = database.newTransaction();

        try {

            // iterate through list...
            for (RemoteUploadItem item : remoteUploadItems){

                // initialize remote upload
                ContentValues values = item.getAsContentValues();

                // INSERT OR REPLACE INTO remote_upload
                // (c1, c2, c3, c4) VALUES (v1, v2, v3, v4);
                long id = database.insert(
                        "remote_upload",
                        values, SQLiteDatabase.CONFLICT_REPLACE);

                // if the insert failed...
                if (id == -1){

                    // throw exception
                    throw new VelsavioDataException("error inserting project");
                }
            }

            transaction.markSuccessful(); // potentially successful transaction

        } finally {
            // take down the transaction
            transaction.end();
        }
    }

    /**
     * The row is selected by upload_id, although the parameter is named uuid. The flag is stored
     * as 1 or 0.
     */
    @Override
    public final void updateFlag(String uuid, boolean makePublic){


        Log.w(TAG, ".setAllowedInFeedUploads() - entered - allowedInFeed: "
                + makePublic + " - thread: "
                + Thread.currentThread().getName());

        requireArgNotNull(uuid, "uploadId cannot be null");

        // start the transaction
        BriteDatabase.Transaction transaction = database.newTransaction();

        try {
            // initialize the where pattern
            String where = "upload_id = ? ";

            // initialize the content values
            ContentValues values = new ContentValues();
            // put the flag
            values.put("allowed_in_feed",
                    (makePublic) ? 1 : 0);

            // perform the update
            int affectedRows = database.update("remote_upload",
                    values, where, new String[]{uuid});

            // if the update failed...
            if ( affectedRows == -1){
                // throw exception
                throw new VelsavioDataException("error updating the database");
            }

            // flag the transaction as success
            transaction.markSuccessful();

        } finally {
            // end transaction
            transaction.end();
        }
    }

    /**
     * type "video" maps to video/mp4. Any other value, including a different case such as "Video",
     * maps to image/jpeg. allowedInFeed is the inverse of hidden. Upload status, retry and
     * priority fields are not copied.
     */
    private static UploadRecord remoteUploadToShot(Cursor cursor){

        // read the remote upload row
        RemoteUpload row = RemoteUpload.fromCursor(cursor);

        // copy the remote upload into a shot
        UploadRecord shot = new UploadRecord();
        shot.rowId = row.rowId;
        shot.title = row.title;
        shot.mimeType = row.media.equals("video") ? "video/mp4" : "image/jpeg";
        shot.clipLength = row.clipLength;
        shot.projectId = row.projectId;
        shot.caption = row.caption;
        shot.uploadId = row.uploadId;
        shot.favouriteCount = row.favouriteCount;
        shot.shareable = row.shareable;
        shot.authorName = row.authorName;
        shot.allowedInFeed = row.allowedInFeed;
        // fall back to the local thumbnail if there is no remote one
        shot.thumbnailUri = row.thumbnailUrl == null ? toThumbnailUri(row.file) : row.thumbnailUrl;
        shot.viewableUrl = row.viewableUrl;
        shot.sharableUri = row.shareableUrl;
        shot.streamableUrl = row.streamableUrl;
        shot.createTime = row.createdDatetime;
        shot.localUri = row.file;
        return shot;
    }

    /**
     * The rows are read newest first by created_datetime and then put into a HashMap keyed by
     * uploadId. The map keeps no order for callers. When two rows share an uploadId, the one put
     * last wins, which is the older one because of the DESC order.
     */
    @Override
    public final Observable<HashMap<String, UploadRecord>> getUploadsByProject(String uuid){


        Log.w(TAG, ".listRemoteUploadsRx() - entered - thread: "
                + Thread.currentThread().getName());


        requireArgNotNull(uuid, "uuid cannot be null");

        // initialize the query
        String query = String.format("SELECT %s FROM %s WHERE %s ORDER BY %s DESC",
                TextUtils.join(",", RemoteUpload.COLUMNS),
                "remote_upload",
                "uuid  = ? ",
                "created_datetime");

        // initialize the arguments
        String[] args = new String[]{uuid};

        // create the query
        return database.createQuery(
                "remote_upload", query,
                        args)
                .mapToList(remoteUploadMapper)
                .flatMap(SqlLocalDataSource::mapUploadsById);
    }

    /**
     * An empty list gives an empty map. A repeated uploadId overwrites the earlier entry.
     */
    private static ObservableSource<HashMap<String, UploadRecord>> mapUploadsById(List<UploadRecord> uploads){

        // map the uploads by their upload id
        HashMap<String, UploadRecord> uploadMap = new HashMap<>();
        for (UploadRecord upload : uploads){
            uploadMap.put(upload.uploadId, upload);
        }
        return Observable.just(uploadMap);
    }

    /**
     * Despite the name, this returns a count from the RemoteUpload count queries. A non-null
     * messageText selects the title variant and adds a third argument. The order clientId,
     * projectId[, messageText] must match that query's placeholders. The result is 0 when there is
     * no row or no cursor.
     */
    @Override
    public final long insertMessage(String projectId, String clientId, String messageText){


        Log.w(TAG, ".countUploadsByProject() - entered - thread: "
                + Thread.currentThread().getName());


        requireArgNotNull(projectId, "projectId cannot be null");
        requireArgNotNull(clientId, "uuid cannot be null");

        String[] queryArgs;
        if (messageText != null){
            queryArgs = new String[]{clientId, projectId, messageText};
        } else {
            queryArgs = new String[]{clientId, projectId};
        }

        // initialize the query
        String query = messageText != null ? RemoteUpload.countQueryWithTitle :
                RemoteUpload.countQuery;

        // initialize cursor
        Cursor cursor = database.query(query, queryArgs);

        // initialize result
        int result = 0;


        // if the cursor is valid...
        if (cursor != null){

            // if the cursor is not empty...
            if (cursor.moveToFirst()){
                result = cursor.getInt(0);
            }

            cursor.close(); // close the cursor
        }

        return result; // return the count
    }

    @Override
    public final Observable<List<Project>> getProjects(){


        Log.w(TAG, ".listAllProjects() - entered - thread: "
                + Thread.currentThread().getName());


        // initialize the query
        String query = String.format("SELECT %s FROM %s ORDER BY %s ASC",
                TextUtils.join(",", ProjectRow.COLUMNS),
                "project", "title");

        // create the query
        return database.createQuery(
                "project", query, new String[0])
                .mapToList(projectMapper); // return the query result
    }

    @Override
    public final Observable<List<String>> getProjectIds(){


        Log.w(TAG, ".listAllProjectsAsIdsRx() - entered");


        // initialize the query
        String query = String.format("SELECT %s FROM %s ORDER BY %s ASC",
                TextUtils.join(",", ProjectRow.COLUMNS),
                "project", "title");

        // create the query
        return database.createQuery(
                "project", query, new String[0])
                .mapToList(projectIdMapper); // return the query result
    }

    /**
     * This is a full replace. All project rows are deleted and the table's sqlite_sequence entry
     * is removed, so an AUTOINCREMENT _id starts again from 1. An empty list leaves the table
     * empty. A failed insert throws before transaction.markSuccessful() is reached.
     */
    @Override
    public final void saveProjects(List<Project> projects){


        Log.w(TAG, ".synchronizeProjects() - entered - thread: "
                + Thread.currentThread().getName());


        requireArgNotNull(projects, "uuid cannot be null");

        // initialize transaction
        BriteDatabase.Transaction transaction = database.newTransaction();

        try {

            // clear existing projects
            database.delete("project",
                    null);
            // delete sequence
            database.execute("DELETE FROM sqlite_sequence WHERE name=?",
                    new Object[]{"project"});

            // iterate through projects...
            for (Project project : projects){

                // create the content values for the project
                ContentValues values = project.getProjectAsContentValues();

                // INSERT OR REPLACE INTO project
                // (c1, c2, c3, c4) VALUES (v1, v2, v3, v4);
                long id = database.insert(
                        "project",
                        values, SQLiteDatabase.CONFLICT_REPLACE);

                // if the insert failed...
                if (id == -1){

                    // throw exception
                    throw new VelsavioDataException("error inserting project");
                }

            }

            transaction.markSuccessful(); // potentially successful transaction

        } finally {
            // take down the transaction
            transaction.end();
        }
    }

    /**
     * Same full-replace pattern as saveProjects, for account_regions. Each map key becomes
     * region_id and its value becomes region_name. The input map itself is emitted after the
     * writes.
     */
    @Override
    public final io.reactivex.Single<Map<String, String>> updateSettings(Map<String, String> accountRegions){


        return io.reactivex.Single.create((io.reactivex.SingleOnSubscribe<Map<String, String>>) emitter -> {

            Log.w(TAG, ".synchronizeAccountRegions() - entered - thread: "
                    + Thread.currentThread().getName());


            // initialize transaction
            BriteDatabase.Transaction transaction = database.newTransaction();

            try {

                // clear the existing account regions
                database.delete("account_regions",
                        null);
                // delete sequence
                database.execute("DELETE FROM sqlite_sequence WHERE name=?",
                        new Object[]{"account_regions"});

                // iterate through regions...
                for (String region : accountRegions.keySet()){

                    // create the content values for the region
                    ContentValues values = new ContentValues();
                    // put the region id
                    values.put("region_id",
                            region);
                    // put the region name
                    values.put("region_name",
                            accountRegions.get(region));

                    // INSERT OR REPLACE INTO account_regions
                    // (c1, c2, c3, c4) VALUES (v1, v2, v3, v4);
                    long id = database.insert(
                            "account_regions",
                            values, SQLiteDatabase.CONFLICT_REPLACE);

                    // if the insert failed...
                    if (id == -1) {

                        // throw exception
                        throw new VelsavioDataException("error inserting account region");
                    }

                }

                transaction.markSuccessful(); // potentially successful transaction

            } finally {
                // take down the transaction
                transaction.end();
            }

            // emit results
            emitter.onSuccess(accountRegions);
        });
    }

    /**
     * Rows are mapped region id to region name. A repeated region id keeps the last row's name.
     */
    @Override
    public final Observable<android.support.v4.util.ArrayMap<String, String>> getSettings(){


        Log.w(TAG, ".listAllAccountRegions() - entered - thread: "
                + Thread.currentThread().getName());


        // initialize the query
        String query = String.format("SELECT %s FROM %s ORDER BY %s ASC",
                TextUtils.join(",", RegionRow.COLUMNS),
                "account_regions", "region_name");

        // create the query
        return database.createQuery(
                "account_regions", query, new String[0])
                .mapToList(accountRegionMapper).flatMap(SqlLocalDataSource::toRegionMap); // return the query result
    }

    private static ObservableSource<android.support.v4.util.ArrayMap<String, String>> toRegionMap(List<RegionRow> regions){

        // map the region names by their region id
        android.support.v4.util.ArrayMap<String, String> regionMap = new android.support.v4.util.ArrayMap<>();
        for (RegionRow region : regions){
            regionMap.put(region.regionId, region.regionName);
        }
        return Observable.just(regionMap);
    }

    /**
     * A single insert with CONFLICT_REPLACE, so saving details for a known project replaces its
     * row.
     */
    @Override
    public final void saveProjectDetails(ProjectDetails projectDetails){


        Log.w(TAG, ".insertProjectDetails() - entered - thread: "
                + Thread.currentThread().getName());


        requireArgNotNull(projectDetails, "projectDetails cannot be null");

        // initialize the content values
        ContentValues values = projectDetails.getProjectDetailsAsContentValues();

        // INSERT OR REPLACE INTO project_detail
        // (c1, c2, c3, c4) VALUES (v1, v2, v3, v4);
        long stat = database.insert(
                "project_detail",
                values, SQLiteDatabase.CONFLICT_REPLACE); // perform the insert

        // if the insert fails...
        if (stat == -1){

            // throw exception
            throw new VelsavioDataException("error inserting project details");
        }
    }

    /**
     * Emits the project when a row matches, and completes without a value when none does.
     */
    @Override
    public final Maybe<Project> getProject(final String id){

        return Maybe.create((MaybeOnSubscribe<Project>) emitter -> {

            Log.w(TAG, ".getLocalProjectByIdRx() - entered - thread: "
                    + Thread.currentThread().getName());


            requireArgNotNull(id, "projectId cannot be null");
            requireArgNotNull(id.trim().length(), "projectId cannot be " +
                    "0 length or whitespaces only");

            // initialize the query
            String query = String.format("SELECT %s FROM %s WHERE %s",
                    TextUtils.join(",", ProjectRow.COLUMNS),
                    "project",
                    "project_id= ?");

            // initialize the arguments
            String[] projectId = new String[]{id};

            Cursor cursor = database.query(query, projectId);

            if (cursor != null) {

                if (cursor.moveToFirst()) {

                    // initialize the model
                    ProjectRow model = ProjectRow.fromCursor(cursor);
                    // emit the project
                    emitter.onSuccess(model.toProject());
                } else {
                    // complete
                    emitter.onComplete();
                }

                // close the cursor
                cursor.close();
            }
        });
    }

    @Override
    public final Observable<ProjectDetails> getProjectDetails(String projectId){


        Log.w(TAG, ".getProjectDetailById() - entered");


        requireArgNotNull(projectId, "projectId cannot be null");

        // initialize the query
        String query = String.format("SELECT %s FROM %s WHERE %s = ?",
                TextUtils.join(",", ProjectDetailsRow.COLUMNS),
                "project_detail",
                "project_id");

        // initialize project id
        String[] ids = new String[]{projectId};

        // create the query
        return database.createQuery(
                "project_detail", query, ids)
                .mapToOne(projectDetailsMapper); // return the result of the query
    }

    /**
     * A missing row is emitted as VelsavioDataException rather than completing empty as getProject
     * does.
     */
    @Override
    public final io.reactivex.Single<ProjectDetails> observeProjectDetails(final String id){

        return io.reactivex.Single.create((io.reactivex.SingleOnSubscribe<ProjectDetails>) emitter -> {

            Log.w(TAG, ".getProjectDetailByIdNoBindRx() - entered - thread: "
                    + Thread.currentThread().getName());



            requireArgNotNull(id, "projectId cannot be null");

            // initialize the query
            String query = String.format("SELECT %s FROM %s WHERE %s = ?",
                    TextUtils.join(",", ProjectDetailsRow.COLUMNS),
                    "project_detail",
                    "project_id");

            // initialize the args
            String[] args = new String[]{id};

            Cursor cursor = database.query(query, args);

            if (cursor != null) {

                if (cursor.moveToFirst()) {

                    // initialize row object
                    ProjectDetailsRow projectRow = ProjectDetailsRow.fromCursor(cursor);
                    // emit project details
                    emitter.onSuccess(projectRow.toProjectDetails());
                } else {

                    // emit error
                    emitter.onError(new VelsavioDataException("could not locate ProjectDetails with the given projectId"));
                }

                // close the cursor
                cursor.close();
            }
        });
    }

    /**
     * Only this client's user_project rows are deleted, so rows for other uuids survive. An empty
     * map leaves the client with no user projects. An SQLException from the delete or the inserts
     * is rethrown as VelsavioDataException.
     */
    @Override
    public final void saveUserProjects(String clientId, Map<String, UserProject> projectMap){


        Log.w(TAG, ".synchronizeUserProjects() - entered - thread: "
                + Thread.currentThread().getName());


        requireArgNotNull(clientId, "uuid cannot be null");
        requireArgNotNull(projectMap, "projectMap cannot be null");

        // initialize transaction
        BriteDatabase.Transaction transaction = database.newTransaction();

        try {

            // clear existing user projects
            database.delete("user_project",
                    "uuid = ?", clientId);

            // iterate through user projects...
            for (String projectId : projectMap.keySet()){

                // create the content values for the user project
                ContentValues values = projectMap.get(projectId)
                        .getProjectAsContentValues(clientId);

                // INSERT INTO user_project
                // (c1, c2, c3, c4) VALUES (v1, v2, v3, v4);
                long id = database.insert(
                        "user_project",
                        values);

                // if the insert failed...
                if (id == -1){

                    // throw exception
                    throw new VelsavioDataException("error inserting user project");
                }

            }

            transaction.markSuccessful(); // potentially successful transaction

        } catch (SQLException e) {

            LogUtils.errorWithCause(TAG, ".synchronizeUserProjects() - error caught while inserting a row", e);

            throw new VelsavioDataException("error inserting user project", e);


        } finally {
            // take down the transaction
            transaction.end();
        }
    }

    /**
     * The existing row for this project and uuid is deleted, then the new one is inserted. A
     * failed insert is logged, and the method returns normally.
     */
    @Override
    public final void saveUserProject(String uuid, UserProject project){


        Log.w(TAG, ".addUserProject() - entered - thread: "
                + Thread.currentThread().getName());


        requireArgNotNull(uuid, "uuid cannot be null");
        requireArgNotNull(project, "userProject cannot be null");

        // initialize content values
        ContentValues values = project.getProjectAsContentValues(uuid);

        // clear the project
        database.delete("user_project",
                "project_id = ? AND uuid = ?",
                project.getProjectId(), uuid);

        // INSERT INTO user_project
        // (c1, c2, c3, c4) VALUES (v1, v2, v3, v4);
        long id = database.insert(
                "user_project",
                values);

        // if the insert failed...
        if (id == -1){
            // log
            Log.w(TAG, ".addUserProject() - error inserting user project");
        }
    }

    @Override
    public final Observable<Map<String, UserProject>> getUserProjects(String uuid){

        Log.w(TAG, ".listUserProjectsRx() - entered");


        requireArgNotNull(uuid, "uuid cannot be null");

        // initialize the query
        String query = String.format("SELECT %s FROM %s WHERE %s",
                TextUtils.join(",", UserProjectRow.COLUMNS),
                "user_project",
                "uuid= ?");

        // create the query
        return database.createQuery(
                "user_project", query, new String[]{uuid}) // create the query
                .mapToList(userProjectMapper).flatMap(SqlLocalDataSource::toUserProjectMap); // return the query result
    }

    private static ObservableSource<Map<String, UserProject>> toUserProjectMap(List<UserProject> userProjects){

        // map the user projects by their project id
        Map<String, UserProject> projectMap = new HashMap<>();
        for (UserProject userProject : userProjects){
            projectMap.put(userProject.getProjectId(), userProject);
        }
        return Observable.just(projectMap);
    }

    /**
     * A null uuid emits an empty map instead of failing. getUserProjects, by contrast, requires a
     * uuid.
     */
    @Override
    public final io.reactivex.Single<Map<String, UserProject>> observeUserProjects(final String uuid){

        return io.reactivex.Single.create((io.reactivex.SingleOnSubscribe<Map<String, UserProject>>) emitter -> {

            Map<String, UserProject> projectListResult = new HashMap<>();


            if (uuid == null){

                emitter.onSuccess(projectListResult);

            } else {

                Log.w(TAG, ".listUserProjectsNoBindRx() - entered - thread: "
                        + Thread.currentThread().getName());

                // initialize the query
                String query = String.format("SELECT %s FROM %s WHERE %s",
                        TextUtils.join(",", UserProjectRow.COLUMNS),
                        "user_project",
                        "uuid= ?");

                Cursor cursor = database.query(query, new String[]{uuid});

                if (cursor != null) {

                    if (cursor.moveToFirst()) {

                        do {
                            // initialize user project objects
                            UserProjectRow userProjectRow = UserProjectRow.fromCursor(cursor);
                            UserProject userProject = userProjectRow.toUserProject();
                            projectListResult.put(userProject.getProjectId(), userProject);

                        } while (cursor.moveToNext());
                    }

                    // close cursor
                    cursor.close();
                }

                emitter.onSuccess(projectListResult);
            }
        });
    }

    /**
     * There is no ORDER BY, so row order is whatever SQLite returns.
     */
    @Override
    public final Observable<List<ShotListItem>> getShotList(String projectId){


        Log.w(TAG, ".listShotListItemsByProjectIdRx() - entered - thread: "
                + Thread.currentThread().getName());


        requireArgNotNull(projectId, "projectId cannot be null");

        // initialize the query
        String query = String.format(Locale.US, "SELECT %s FROM %s WHERE %s = ?",
                TextUtils.join(",", ShotListRow.COLUMNS),
                "shotlist",
                "project_id");

        // initialize arguments
        String[] args = new String[]{projectId};

        // create the query
        return database.createQuery(
                "shotlist", query, args) // create the query
                .mapToList(shotListItemMapper); // return the query result
    }

    /**
     * Items for this project are replaced. Each item's list index is handed to getAsContentValues,
     * so its position is stored with the row.
     */
    @Override
    public final void saveShotList(String projectId, List<ShotListItem> shotList){


        Log.w(TAG, ".synchronizeShotListItemsRx() - entered - thread: "
                + Thread.currentThread().getName());


        requireArgNotNull(projectId, "projectId cannot be null");
        requireArgNotNull(shotList, "shotList cannot be null");

        // initialize transaction
        BriteDatabase.Transaction transaction = database.newTransaction();

        try {

            // clear existing shot list items
            database.delete("shotlist",
                    "project_id = ?", projectId);

            // iterate through shot list...
            for (int index = 0; index < shotList.size(); index++){

                // create the content values for the shot list item
                ContentValues values = shotList.get(index).getAsContentValues(
                        projectId, index, gson);

                // INSERT INTO shotlist
                // (c1, c2, c3, c4) VALUES (v1, v2, v3, v4);
                long id = database.insert(
                        "shotlist",
                        values);

                // if the insert failed...
                if (id == -1){

                    // throw exception
                    throw new VelsavioDataException("error inserting shotlist items");
                }

            }

            transaction.markSuccessful(); // potentially successful transaction

        } finally {
            // take down the transaction
            transaction.end();
        }
    }

    /**
     * The delete and insert run in one transaction, keyed by uuid and msguid, so this message
     * replaces any stored copy for this client. An SQLException is rethrown as
     * VelsavioDataException.
     */
    @Override
    public final void saveMessage(String clientId, VelsavioMessage message){


        Log.w(TAG, ".insertReplaceMessage() - entered - thread: "
                + Thread.currentThread().getName());


        requireArgNotNull(clientId, "uuid cannot be null");
        requireArgNotNull(message, "message cannot be null");

        // initialize transaction
        BriteDatabase.Transaction transaction = database.newTransaction();

        try {

            // clear any existing rows for the given message
            database.delete("message",
                    "uuid = ? AND msguid = ?", clientId, message.getMsguid());

            // initialize content values
            ContentValues values = message.getMessageAsContentValues();

            // insert row
            long result = database.insert(
                    "message",
                    values);

            // if the operation returns -1...
            if (result == -1){
                // throw
                throw new VelsavioDataException("error occurred while inserting the message");
            }

            // flag transaction as successful
            transaction.markSuccessful();

        } catch (SQLException e) {


            LogUtils.errorWithCause(TAG, ".insertReplaceMessage() - error caught while inserting a row", e);


            throw new VelsavioDataException("error occurred while syncing messages", e);


        } finally {
            // take down transaction
            transaction.end();
        }
    }

    /**
     * Incoming messages are matched on normalised_datetime and outgoing ones on sent_datetime. Any
     * stored row for this client with the same timestamp is deleted before the insert, even if its
     * msguid differs. For example, two incoming messages in one batch that share a normalised
     * timestamp leave only the second in the table.
     */
    @Override
    public final void saveMessages(String clientId, List<VelsavioMessage> messages){


        Log.w(TAG, ".synchronizeMessages() - entered - thread: "
                + Thread.currentThread().getName());


        requireArgNotNull(clientId, "uuid cannot be null");
        requireArgNotNull(messages, "messages cannot be null");

        // An empty list is rejected before any transaction is opened, so an empty batch never
        // reaches the delete-and-insert loop.
        if (messages.size() == 0){

            throw new IllegalArgumentException("messages length cannot be 0");
        }

        // initialize transaction
        BriteDatabase.Transaction transaction = database.newTransaction();

        try {

            // iterate through messages...
            for (VelsavioMessage message : messages){

                // initialize the timestamp column
                String timestampColumn = message.isOutgoing() ?
                        "sent_datetime" :
                        "normalised_datetime";

                // get the timestamp
                String timestamp = String.valueOf(message.isOutgoing() ?
                        message.getSentDatetime() : message.getNormalisedTimestamp());

                // attempt to delete duplicate rows
                database.delete("message",
                        "uuid = ? AND " +
                                timestampColumn + " = ?", clientId, timestamp);

                // create the content values for the message
                ContentValues values = message.getMessageAsContentValues();

                // INSERT INTO message
                // (c1, c2, c3, c4) VALUES (v1, v2, v3, v4);
                long result = database.insert(
                        "message",
                        values);


                // if the operation returns -1...
                if (result == -1){
                    // throw
                    throw new VelsavioDataException("error occurred while inserting the message");
                }
            }

            transaction.markSuccessful(); // potentially successful transaction

        } catch (SQLException e) {


            LogUtils.errorWithCause(TAG, ".synchronizeMessages() - error caught while inserting a row", e);


            throw new VelsavioDataException("error occurred while syncing messages", e);


        } finally {
            // take down the transaction
            transaction.end();
        }
    }

    /**
     * Despite the name, this emits a timestamp rather than a count: the normalised timestamp of
     * the newest message for this client that has a non-null created_datetime. It emits 0L when no
     * such row exists or the cursor is null.
     */
    @Override
    public final io.reactivex.Single<Long> countMessages(final String clientId){

        return io.reactivex.Single.create((io.reactivex.SingleOnSubscribe<Long>) emitter -> {

            Log.w(TAG, ".getLastMessageCreatedTimestampRx() - entered - thread: "
                    + Thread.currentThread().getName());


            requireArgNotNull(clientId, "uuid cannot be null");

            // initialize query
            String query = String.format(Locale.US, "SELECT %s FROM %s WHERE %s ORDER BY %s",
                    TextUtils.join(",", MessageRow.COLUMNS),
                    "message",
                    // where clause
                    "uuid = ? AND created_datetime IS NOT NULL",
                    "created_datetime DESC LIMIT 1");

            // initialize message object
            VelsavioMessage containerMessage = null;

            // initialize the cursor
            Cursor cursor = database.query(query, new String[]{clientId});

            if (cursor != null) {

                // if the cursor is not empty...
                if (cursor.moveToFirst()) {

                    // The query ends in LIMIT 1, so this loop sees at most one row. Both breaks
                    // only leave that single pass early, and whatever row was read stays in
                    // containerMessage whatever its direction or delivery state.
                    do {

                        containerMessage = MessageRow.fromCursor(cursor).toVelsavioMessage(true, gson); // get the row model

                        // if the message was received...
                        if (!containerMessage.isOutgoing()){

                            // exit loop
                            break;
                        } else if (containerMessage.isOutgoing()
                                && containerMessage.getDeliveryState() == 2){

                            // exit loop
                            break;
                        }

                    } while (cursor.moveToNext());
                }

                // close the cursor object
                cursor.close();
            }

            // if the container message is not null...
            if (containerMessage != null){
                // emit the message timestamp
                emitter.onSuccess(containerMessage.getNormalisedTimestamp());
            } else {
                // emit zero
                emitter.onSuccess(0L);
            }

        });
    }

    @Override
    public final Observable<List<VelsavioMessage>> getProjectMessages(String uuid){

        Log.w(TAG, ".listConversationsByUuidRx() - entered");

        // return messages with no parent id
        return getMessages(uuid, null, true);
    }

    /**
     * With a parentId, this returns the parent message itself plus its replies. With a null
     * parentId, it returns top-level messages not sent by this client. The "sender_uuid IS NULL
     * OR" part is needed because "sender_uuid != ?" is NULL, not true, for rows with no sender,
     * and those rows would otherwise be dropped. Results are newest first by normalised_datetime.
     */
    @Override
    public final Observable<List<VelsavioMessage>> getMessages(String clientId, String parentId, boolean updateState){


        Log.w(TAG, ".listMessagesByConversationAndUuidRx() - entered");


        requireArgNotNull(clientId, "uuid cannot be null");

        // initialise the where clause
        String where = "uuid = ? AND (parent_msguid = ? OR msguid = ?)";

        // initialise the arguments
        String[] args = new String[]{clientId, parentId, parentId};

        // if the parent id is null...
        if (parentId == null){

            // select top level messages not sent by the user
            where = "uuid = ? AND parent_msguid IS NULL AND (sender_uuid IS NULL OR sender_uuid != ?)";

            // update args
            args = new String[]{clientId, clientId};
        }

        // initialize query
        String query = String.format(Locale.US, "SELECT %s FROM %s WHERE %s ORDER BY %s",
                TextUtils.join(",", MessageRow.COLUMNS),
                "message",
                // the where clause
                where,
                "normalised_datetime DESC");

        // trigger query and map result
        return database.createQuery("message", query, args)
                .mapToList(cursor -> MessageRow.fromCursor(cursor).toVelsavioMessage(updateState, gson)); // return correct message mapping
    }

    /**
     * Returns the newest reply under parentMessageId, or null when there is none or the cursor is
     * null. Because of LIMIT 1, a row found by moveToFirst always passes the count check.
     */
    @Override
    public final VelsavioMessage getMessage(String id, final String parentMessageId){


        Log.w(TAG, ".getLastMessageByConversationAndUuid() - entered  - thread: "
                + Thread.currentThread().getName());


        requireArgNotNull(id, "uuid cannot be null");
        requireArgNotNull(parentMessageId, "parentId cannot be null");


        VelsavioMessage containerMessage = null;// initialize result variable

        // initialize query
        String query = String.format(Locale.US, "SELECT %s FROM %s WHERE %s ORDER BY %s",
                TextUtils.join(",", MessageRow.COLUMNS),
                "message",
                // where clause
                "uuid = ? AND parent_msguid = ?",
                "normalised_datetime DESC LIMIT 1");

        // initialize the cursor
        Cursor cursor = database.query(query, new String[]{id, parentMessageId});

        if (cursor != null){

            // if the cursor is not empty...
            if (cursor.moveToFirst()){

                if (cursor.getCount() == 1){

                    containerMessage = MessageRow.fromCursor(cursor).toVelsavioMessage(true, gson);
                }
            }

            // close the cursor
            cursor.close();
        }

        return containerMessage; // return the single result
    }

    @Override
    public final Observable<VelsavioMessage> getMessageById(String id, final String messageId){

        // return publisher emitting message result
        return Observable.fromCallable((Callable<VelsavioMessage>) () -> loadMessageById(id, messageId, true));
    }

    /**
     * Exactly one row must match uuid and msguid. Zero or several rows end in
     * Resources.NotFoundException, which is unchecked, so callers get no null result.
     */
    VelsavioMessage loadMessageById(String uuid, String messageId, boolean updateState){

        Log.w(TAG, ".getMessageByIdRx() - entered - thread: "
                + Thread.currentThread().getName());


        requireArgNotNull(uuid, "uuid cannot be null");
        requireArgNotNull(messageId, "messageId cannot be null");

        VelsavioMessage containerMessage = null;// initialize result variable

        // initialize query
        String query = String.format(Locale.US, "SELECT %s FROM %s WHERE %s",
                TextUtils.join(",", MessageRow.COLUMNS),
                "message",
                "uuid = ? AND msguid = ?");

        // initialize the cursor
        Cursor cursor = database.query(query, new String[]{uuid, messageId});

        if (cursor != null){

            // if the cursor holds a single row...
            if (cursor.moveToFirst() && cursor.getCount() == 1){

                containerMessage = MessageRow.fromCursor(cursor).toVelsavioMessage(updateState, gson);
            }

            // close the cursor
            cursor.close();
        }

        // if no message was found...
        if (containerMessage == null){
            throw new Resources.NotFoundException();
        }

        return containerMessage;
    }

    /**
     * Sets conversation_started to 1 for the message. Only -1 counts as failure, so an unmatched
     * msguid passes silently.
     */
    @Override
    public final void saveSetting(String clientId, String messageId){


        Log.w(TAG, ".setConversationStarted() - entered - thread: "
                + Thread.currentThread().getName());


        requireArgNotNull(clientId, "uuid cannot be null");
        requireArgNotNull(messageId, "parentMsguid cannot be null");

        // initialize transaction
        BriteDatabase.Transaction transaction = database.newTransaction();

        try {

            // initialize the content values
            ContentValues values = new ContentValues();
            // put the flag
            values.put(
                    "conversation_started", 1);

            // the where filter
            String where = "msguid = ? AND uuid = ?";

            // perform the update
            int affectedRows = database.update("message",
                    values, where, new String[]{messageId, clientId});

            // if the update failed...
            if (affectedRows == -1){
                // throw exception
                throw new VelsavioDataException("error setting message as read");
            }

            // flag the transaction as success
            transaction.markSuccessful();

        } finally {
            // end transaction
            transaction.end();
        }
    }

    /**
     * false selects the unread count.
     */
    @Override
    public final io.reactivex.Single<Integer> countUnread(final String uuid){

        return io.reactivex.Single.create((io.reactivex.SingleOnSubscribe<Integer>) emitter ->
                countMessagesByReadState(uuid, false, emitter));

    }

    /**
     * The argument order (uuid, then read flag as 0 or 1) must match the placeholders in
     * MessageRow.unreadCountQuery. A null cursor or an empty result gives a count of 0.
     */
    void countMessagesByReadState(String uuid, boolean read, io.reactivex.SingleEmitter<Integer> emitter){

        // initialize result
        int count = 0;

        Log.w(TAG, ".countMessages() - entered - thread: "
                + Thread.currentThread().getName());


        requireArgNotNull(uuid, "uuid cannot be null");

        // the read flag as stored in the database
        int readFlag = read ? 1 : 0;

        // perform the count query
        Cursor cursor = database.query(MessageRow.unreadCountQuery, new String[]{uuid, String.valueOf(readFlag)});

        if (cursor != null){

            // if the cursor is not empty...
            if (cursor.moveToFirst()){
                count = cursor.getInt(0);
            }

            // close the cursor
            cursor.close();
        }

        String logMessage = ".countMessages() - returning count " + count + " for read = " + read;

        // emit the count
        emitter.onSuccess(count);
    }

    /**
     * Sets is_read to 1. The parameters are messageId first, then clientId, the reverse of
     * saveSetting.
     */
    @Override
    public final void removeSetting(String messageId, String clientId){


        Log.w(TAG, ".setLocalMessageRead() - entered - thread: "
                + Thread.currentThread().getName());


        requireArgNotNull(clientId, "uuid cannot be null");
        requireArgNotNull(messageId, "msguid cannot be null");

        // initialize transaction
        BriteDatabase.Transaction transaction = database.newTransaction();

        try {

            // initialize the content values
            ContentValues values = new ContentValues();
            // put the flag
            values.put("is_read",
                    1);

            // the where filter
            String where = "msguid = ? AND uuid = ?";

            // perform the update
            int affectedRows = database.update("message",
                    values, where, new String[]{messageId, clientId});

            // if the update failed...
            if (affectedRows == -1){
                // throw exception
                throw new VelsavioDataException("error setting message as read");
            }

            // flag the transaction as success
            transaction.markSuccessful();

        } finally {
            // end transaction
            transaction.end();
        }
    }

    /**
     * The message ids are bound as query arguments, one per placeholder. The placeholder count
     * passed to MessageRow.markAsPersistedQuery must equal messageIdArray.length. clientId goes to
     * the query builder rather than the argument array.
     */
    @Override
    public final void markDeleted(List<String> messageIds, String clientId){


        Log.w(TAG, ".setMessageReadPersisted() - entered - thread: "
                + Thread.currentThread().getName());


        requireArgNotNull(messageIds, "messages cannot be null");
        requireArgNotNull(clientId, "uuid cannot be null");

        // initialize message id array
        String[] messageIdArray = new String[messageIds.size()];
        // add items to array
        messageIdArray = messageIds.toArray(messageIdArray);

        // start transaction
        BriteDatabase.Transaction transaction = database.newTransaction();

        try {
        // initialize query string
        String query = MessageRow.markAsPersistedQuery(messageIdArray.length, clientId);

        // perform the query
        Cursor cursor = database.query(query, messageIdArray);

        // if the cursor is not null...
        if (cursor != null){

            // move cursor to first item
            cursor.moveToFirst();
            // flag transaction as a success
            transaction.markSuccessful();

            // close the cursor
            cursor.close();

        }

        } finally {
            transaction.end(); // end transaction
        }
    }

    /**
     * Despite the name, this returns the msguids of messages that are read locally (is_read = 1)
     * but not yet persisted (is_read_persisted = 0). It returns an empty list, never null.
     */
    @Override
    public final ArrayList<String> getFeedIds(String uuid){


        Log.w(TAG, ".getMessageIdReadNotPersisted() - entered - thread: "
                + Thread.currentThread().getName());


        requireArgNotNull(uuid, "uuid cannot be null");

        // initialize store variable
        ArrayList<String> messageIds = new ArrayList<>();

        // initialize query
        String query = String.format(Locale.US, "SELECT %s FROM %s WHERE %s",
                TextUtils.join(",", MessageRow.COLUMNS),
                "message",
                "uuid = ? AND is_read = 1 AND is_read_persisted = 0");

        // initialize cursor
        Cursor cursor = database.query(query, new String[]{uuid});

        // if the cursor is valid...
        if (cursor != null){

            // if the cursor is not empty...
            if (cursor.moveToFirst()){

                do {

                    // get right message row
                    MessageRow row = MessageRow.fromCursor(cursor);

                    // add the message id to the list
                    messageIds.add(row.msguid);

                } while (cursor.moveToNext());
            }

            // close the cursor
            cursor.close();
        }

        return messageIds; // return message ids
    }

    /**
     * Feed items are replaced per client and project: only rows matching uuid and crewId are
     * deleted before the inserts. An empty list leaves that feed empty.
     */
    @Override
    public final void saveFeed(String clientId, List<VelsavioFeedItem> feedItemList, String crewId){


        Log.w(TAG, ".synchronizeFeedRx() - entered - thread: "
                + Thread.currentThread().getName());


        requireArgNotNull(clientId, "uuid cannot be null");
        requireArgNotNull(feedItemList, "feedItemList cannot be null");
        requireArgNotNull(crewId, "projectId cannot be null");

        // initialize transaction
        BriteDatabase.Transaction transaction = database.newTransaction();

        try {

            // initialize where pattern
            String where = "uuid = ? AND project = ?";
            // initialize arguments
            String[] args = new String[]{clientId, crewId};

            // clear existing feed items
            database.delete("feed",
                    where, args);

            // iterate through feed items...
            for (VelsavioFeedItem item : feedItemList){

                // initialise the content values
                ContentValues values = item.getFeedItemAsContentValues();

                // INSERT INTO feed
                // (c1, c2, c3, c4) VALUES (v1, v2, v3, v4);
                long result = database.insert(
                        "feed",
                        values);

                // if the operation returns -1...
                if (result == -1){
                    // throw
                    throw new VelsavioDataException("error occurred while syncing the feed");
                }
            }

            transaction.markSuccessful(); // potentially successful transaction

        } catch (SQLException e) {


            LogUtils.errorWithCause(TAG, ".synchronizeFeedRx() - error caught while inserting a row", e);


            throw new VelsavioDataException("error occurred while syncing messages", e);


        }
        finally {
            // take down transaction
            transaction.end();
        }
    }

    /**
     * A non-null feedId is matched against the shot_title column. Ordering by _id returns the rows
     * of one saveFeed call in the order of its list.
     */
    @Override
    public final Observable<List<VelsavioFeedItem>> getFeedItems(String uuid, String projectId, String feedId){


        Log.w(TAG, ".listFeedItemsRx() - entered");


        requireArgNotNull(uuid, "uuid cannot be null");
        requireArgNotNull(projectId, "projectId cannot be null");

        // initialise the where clause
        StringBuilder where = new StringBuilder();
        where.append("uuid = ? AND project = ?");

        // initialize the args
        String[] args = new String[]{uuid, projectId};

        if (feedId != null){

            // append pattern to where clause
            where.append(" AND shot_title = ?");
            // initialize the args
            args = new String[]{uuid, projectId, feedId};
        }

        // initialize the query
        String query = String.format(Locale.US, "SELECT %s FROM %s WHERE %s ORDER BY %s",
                TextUtils.join(",", FeedRow.COLUMNS),
                "feed",
                where.toString(),
                "_id ASC");

        // perform the query
        return database.createQuery(
                "feed", query, args) // create the query
                .mapToList(feedItemMapper); // return the mapped query result;
    }

    private static VelsavioFeedItem toFeedItem(Cursor cursor){

        // read the feed row
        FeedRow row = FeedRow.fromCursor(cursor);

        // copy the row into a feed item
        VelsavioFeedItem item = new VelsavioFeedItem();
        item.setFeedItemId(row.feedItemId);
        item.setAvatarUrl(row.avatarUrl);
        item.setBody(row.body);
        item.setCreatedDatetime(row.createdDatetime);
        item.setPublishedDatetime(row.publishedDatetime);
        item.setProject(row.project);
        item.setLocale(row.locale);
        item.setItemType(row.itemType);
        item.setViewableUrl(row.viewableUrl);
        item.setThumbnailUrl(row.thumbnailUrl);
        item.setShareUrl(row.shareUrl);
        item.setTitle(row.title);
        item.setUploadId(row.uploadId);
        item.setFavouriteCount(row.favouriteCount);
        item.setShareable(row.shareable);
        item.setAuthorName(row.authorName);
        item.setClipLength(row.clipLength);
        item.setStarSet(row.starSet);
        item.setCaption(row.caption);
        item.setShotTitle(row.shotTitle);
        item.setStreamableUrl(row.streamableUrl);
        item.setUploaderUuid(row.uploaderUuid);
        return item;
    }

    /**
     * Despite the name, this updates the feed table. likeDelta is written as the new
     * favourite_count, not added to the stored count. If no row matches uuid and feed_item_id, it
     * throws, unlike the message updates that only check for -1.
     */
    @Override
    public final void updateMessageStatus(String clientId, String messageId, boolean isStarred, int likeDelta){


        Log.w(TAG, ".setStarStateAndFavCountOnFeedItem() - entered - thread: "
                + Thread.currentThread().getName());


        requireArgNotNull(clientId, "uuid cannot be null");
        requireArgNotNull(messageId, "feedId cannot be null");

        // initialize the content values
        ContentValues values = new ContentValues();
        // put the flag
        values.put(
                "star_set", isStarred);

        // put the favourite count
        values.put("favourite_count", likeDelta);

        // the where filter
        String where = "uuid = ? AND feed_item_id = ?";

        // perform the update
        int affectedRows = database.update("feed",
                values, where, new String[]{clientId, messageId});

        // if the number of rows updated is less than or equal to 0...
        if (affectedRows <= 0){
            // throw exception
            throw new VelsavioDataException("failed to update the item");
        }
    }

    /**
     * Deletes the feed row for uuid and feedId. Only affectedRows above 0 reaches
     * transaction.markSuccessful().
     */
    @Override
    public final io.reactivex.Single<Boolean> isSeen(String uuid, final String feedId){


        return io.reactivex.Single.create((io.reactivex.SingleOnSubscribe<Boolean>) emitter -> {

            Log.w(TAG, ".removeFeedItem() - entered - thread: "
                    + Thread.currentThread().getName());


            requireArgNotNull(uuid, "uuid cannot be null");
            requireArgNotNull(feedId, "feedItemId cannot be null");

            // initialize transaction
            BriteDatabase.Transaction transaction = database.newTransaction();

            try {

                // initialise the where clause
                String where = "uuid = ? AND feed_item_id = ?";

                // perform the delete statement
                int affectedRows = database.delete("feed",
                        where, uuid, feedId);

                // if any rows were deleted...
                if (affectedRows > 0){
                    // flag the transaction as success
                    transaction.markSuccessful();

                } else {
                    // emit error
                    emitter.onError(new VelsavioDataException("error occurred while deleting a feed item"));
                }

            } finally {
                // end transaction
                transaction.end();
            }

            // emit result
            emitter.onSuccess(Boolean.TRUE);
        });
    }

    /**
     * Only analytics rows with sent = 0 are returned. The list is empty, never null, when nothing
     * matches.
     */
    List<AnalyticsRow> getUnsentAnalyticsEvents(){

        Log.w(TAG, ".getUnsentAnalyticsEvents() - entered - thread: "
                + Thread.currentThread().getName());

        // initialize the list of results
        List<AnalyticsRow> events = new ArrayList<>();

        // start the transaction
        BriteDatabase.Transaction transaction = database.newTransaction();

        try {
            // initialize query
            String query = String.format(Locale.US, "SELECT %s FROM %s WHERE %s",
                    TextUtils.join(",", AnalyticsRow.COLUMNS),
                    "analytics",
                    "sent = 0");

            // initialize cursor
            Cursor cursor = database.query(query, new String[0]);

            // if the cursor is valid...
            if (cursor != null){

                // if the cursor is not empty...
                if (cursor.moveToFirst()){

                    do {
                        events.add(AnalyticsRow.fromCursor(cursor));
                    } while (cursor.moveToNext());
                }

                // close the cursor
                cursor.close();
            }

        } finally {
            // end the transaction
            transaction.end();
        }

        return events;
    }

    /**
     * Copy requests are moved first, then every shot whose metadata mentions oldUuid is rewritten
     * and saved. The shots are found by a LIKE match on oldUuid, and the rewritten metadata text
     * is what later lookups match against.
     */
    public final void migrateQueue(String newUuid, String oldUuid){


        Log.w(TAG, ".migrateQueue() - entered - thread: "
                + Thread.currentThread().getName());


        // Any IllegalArgumentException or VelsavioDataException is only logged. If the shot loop
        // fails part way, the copy requests and the shots already saved stay migrated.
        try {

            migrateCopyRequests(newUuid, oldUuid);

            // export existing shots...
            List<UploadRecord> shots = listAllUserUploads(
                    oldUuid);

            if (!(shots.size() == 0)){

                for (UploadRecord shot : shots){
                    // initialize upload from existing shot
                    PreparedUpload upload = new PreparedUpload(shot);
                    // add uuid to map
                    upload.metadata.addProperty("uuid", newUuid);
                    // update the shot metadata
                    shot.metadata = upload.metadata.toString();
                    // update the shot
                    saveCacheEntry(shot);
                }
            }

        } catch (IllegalArgumentException | VelsavioDataException e) {

            LogUtils.errorWithCause(TAG, ".migrateQueue() - exception occurred while migrating the queue", e);
        }
    }

    /**
     * Row mappers for cursors queried with the matching row's COLUMNS.
     */
    static AnalyticsRow mapAnalyticsToCursor(Cursor cursor){
        return AnalyticsRow.fromCursor(cursor);
    }

    static FileCopyRow mapFileCopyToCursor(Cursor cursor){
        return FileCopyRow.fromCursor(cursor);
    }

    static FeedRow mapFeedsToCursor(Cursor cursor){
        return FeedRow.fromCursor(cursor);
    }

    static ProjectRow mapProjectToCursor(Cursor cursor){
        return ProjectRow.fromCursor(cursor);
    }

    static ProjectDetailsRow mapProjectDetails(Cursor cursor){
        return ProjectDetailsRow.fromCursor(cursor);
    }

    static String getMsgId(Cursor cursor){
        return MessageRow.fromCursor(cursor).msguid;
    }

    /**
     * Creates a String of the placeholders to be used in an sql IN query.
     *
     * @param length the number of elements being queried.
     * @return a String of placeholders in the format '?,?,?,?,?'
     */
    public static String createPlaceholders(int length) {
        // A length below 1 has no valid placeholder list, so it throws. For length 3, the capacity
        // is 3*2-1 = 5, exactly the size of "?,?,?".
        if (length < 1) {
            throw new RuntimeException("Cannot create placeholders for empty array");
        } else {
            StringBuilder sb = new StringBuilder(length * 2 - 1);
            sb.append("?");
            for (int i = 1; i < length; i++) {
                sb.append(",?");
            }
            return sb.toString();
        }
    }

    /**
     * Only URIs containing ".seenitprovider" are converted, and every "photo" and "video"
     * substring anywhere in them becomes "thumb", including in the file name. A null or any other
     * URI gives null.
     */
    public static String toThumbnailUri(String originalUri){


        // if the uri contains the velsavio provider authority...
        if (originalUri != null && originalUri.contains(".seenitprovider")){
            // return the thumbnail url
            return originalUri.replace("photo", "thumb").replace("video", "thumb");
        }

        return null;
    }
}
