/*
 * Represents one row of an upload table plus fields that callers fill in later. fromCursor copies
 * each column by its fixed UploadColumn index and then parses the metadata JSON to obtain the
 * upload id. Records sort by creation time through compare, while equals and hashCode agree on the
 * same four fields: upload id, creation time, status and the feed flag.
 */
package io.velsavio.capture.sdk.data.local.row;

import android.database.Cursor;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.velsavio.capture.sdk.feature.uploader.data.PreparedUpload;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Stores information about an upload.
 * The upload id has no column of its own; it is parsed from the metadata JSON.
 */
public final class UploadRecord implements Comparator {

    public long rowId;
    public long createTime;
    public String uploadManagerUuid;
    public int status;
    public int retryCount;
    public int priority;

    public String metadata;
    public String uploadId;
    public String projectId;
    public String title;
    public String caption;
    public boolean allowedInFeed;

    public boolean starred;
    public String fileKey;
    public PreparedUpload uploadState;

    public String mimeType;
    public String fileName;
    public long fileSize;
    public String localUri;
    public String thumbnailUri;
    public String remoteUri;
    public String sharableUri;
    public String remoteThumbnailUri;
    public String streamableUrl;
    /**
     * fromCursor sets none of the fields from here to authorName, nor uploadState; they keep Java
     * defaults until assigned.
     */
    public String viewableUrl;
    public String clipLength;
    public long favouriteCount;
    public boolean shareable;
    public String authorName;



    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        UploadRecord that = (UploadRecord) o;

        // Equality ignores rowId, file details and URIs: two records match when upload id,
        // creation time, status and feed flag all agree, the same fields hashCode mixes.
        if (!that.uploadId.equals(uploadId)) return false;
        if (that.createTime != createTime) return false;
        if (that.status != status) return false;

        return that.allowedInFeed == allowedInFeed;

    }

    @Override
    public int hashCode() {
         // Folds the 64-bit time into 32 bits by XOR of its halves: createTime 0x100000002 gives
         // 0x100000002 ^ 0x1 = 0x100000003, which casts to 3. A null uploadId adds 0.
         int result = (int) (createTime ^ (createTime >>> 32));
            result = 31 * result + (uploadId != null ? uploadId.hashCode() : 0);
            result = 31 * result + (status);
            result = 31 * result + (allowedInFeed ? 1 : 0);
            return result;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("uploadId: ");
        sb.append(uploadId).append("\n");
        sb.append("createTime: ").append(createTime).append("\n");
        sb.append("status: ").append(status).append("\n");
        sb.append("isAllowedInFeed: ").append(allowedInFeed);
        return sb.toString();
    }



    @SuppressWarnings("unused")
    public enum UploadColumn {
        _ID(0),
        CREATE_TIME(1),
        UUID(2),
        STATUS(3),
        RETRIES(4),
        PRIORITY(5),
        MIME_TYPE(6),
        FILE_KEY(7),
        FILE_NAME(8),
        FILE_SIZE(9),
        LOCAL_URI(10),
        THUMBNAIL_URI(11),
        REMOTE_URI(12),

        PROJECT_ID(13),
        TITLE(14),
        CAPTION(15),
        METADATA(16),
        STARRED(17),
        ALLOWED_IN_FEED(18),
        SHARABLE_URI(19),
        REMOTE_THUMBNAIL_URI(20),
        STREAMABLE_URL(21);

        public final int index;

        UploadColumn(int index) {
            this.index = index;
        }
    }

    /**
     * Listed in UploadColumn index order; e.g. index 2 (UUID) reads "_upload_manager_uuid" and
     * index 21 reads "streamable_url".
     */
    public static final String[] COLUMNS = new String[]{
            "_id",
            "create_time",
            "_upload_manager_uuid",
            "_upload_status",
            "_upload_retry_count",
            "_upload_priority",
            "_mime_type",
            "_file_key",
            "_file_name",
            "_file_size",
            "local_uri",
            "thumbnail_uri",
            "remote_uri",
            "project_id",
            "title",
            "caption",
            "metadata",
            "starred",
            "allowed_in_feed",
            "sharable_uri",
            "remote_thumbnail_uri",
            "streamable_url"
    };

    /**
     * The single argument is a LIKE pattern matched against the metadata text; the result is the
     * highest _upload_priority among matching rows of the shot table, or NULL when none match.
     */
    public static String MAX_PRIORITY_QUERY = "SELECT MAX(_upload_priority)  FROM shot WHERE metadata LIKE ?";

    private List<Object> items = new ArrayList<>();

    /**
     * Like the fields above, these four are outside COLUMNS and stay zero or null after
     * fromCursor.
     */
    public long uploadEndTime;
    public long uploadTime;
    public String errorMessage;
    public String statusText;

    /**
     * One static parser shared by every fromCursor call.
     */
    private static JsonParser gson = new JsonParser();

    public static UploadRecord fromCursor(Cursor cursor) {
        UploadRecord res = new UploadRecord();
        res.rowId = (cursor.getLong(UploadColumn._ID.index));
        res.createTime = (cursor.getLong(UploadColumn.CREATE_TIME.index));
        res.uploadManagerUuid = (cursor.getString(UploadColumn.UUID.index));
        res.status = (cursor.getInt(UploadColumn.STATUS.index));
        res.retryCount = (cursor.getInt(UploadColumn.RETRIES.index));
        res.fileKey = (cursor.getString(UploadColumn.FILE_KEY.index));
        res.mimeType = (cursor.getString(UploadColumn.MIME_TYPE.index));
        res.fileName = (cursor.getString(UploadColumn.FILE_NAME.index));
        res.fileSize = (cursor.getLong(UploadColumn.FILE_SIZE.index));
        res.priority = (cursor.getInt(UploadColumn.PRIORITY.index));
        res.localUri = (cursor.getString(UploadColumn.LOCAL_URI.index));
        res.thumbnailUri = (cursor.getString(UploadColumn.THUMBNAIL_URI.index));
        res.remoteUri = (cursor.getString(UploadColumn.REMOTE_URI.index));
        res.streamableUrl = (cursor.getString(UploadColumn.STREAMABLE_URL.index));
        res.projectId = (cursor.getString(UploadColumn.PROJECT_ID.index));
        res.title = (cursor.getString(UploadColumn.TITLE.index));
        res.caption = (cursor.getString(UploadColumn.CAPTION.index));
        res.starred = (cursor.getInt(UploadColumn.STARRED.index) != 0);
        res.allowedInFeed = (cursor.getInt(UploadColumn.ALLOWED_IN_FEED.index) != 0);
        res.sharableUri = cursor.getString(UploadColumn.SHARABLE_URI.index);
        res.remoteThumbnailUri = (cursor.getString(UploadColumn.REMOTE_THUMBNAIL_URI.index));
        res.metadata = (cursor.getString(UploadColumn.METADATA.index));

        // metadata must be a JSON object with an "uploadid" member: any other JSON value fails the
        // cast, and a missing key makes get return null, so the call throws instead of returning a
        // record.
        JsonObject metaJsonObject = (JsonObject) gson.parse(res.metadata);
        res.uploadId = metaJsonObject.get("uploadid").getAsString();
        return res;
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        UploadRecord l = (UploadRecord) lhs;
        UploadRecord r = (UploadRecord) rhs;
        // Orders ascending by createTime using comparisons rather than subtraction, so a large gap
        // between longs cannot overflow an int result: 100 vs 200 gives -1, equal times give 0.
        return l.createTime == r.createTime ? 0 : l.createTime > r.createTime ? 1 : -1;
    }


    public boolean isVideo() {
        // Matches by MIME prefix: "video/mp4" is true, "image/jpeg" false, and a null type false.
        return mimeType != null && mimeType.startsWith("video/");
    }
}
