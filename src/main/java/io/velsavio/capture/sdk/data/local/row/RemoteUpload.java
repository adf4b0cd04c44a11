/*
 * Maps one row of the remote_upload table onto a plain object with public fields. fromCursor reads
 * each column by the fixed index held in RemoteUploadColumn, so the cursor it gets must list the
 * columns in the order of COLUMNS. The two count queries take their bind arguments in the order
 * uuid, project id and, for the titled form, title.
 */
package io.velsavio.capture.sdk.data.local.row;

import android.database.Cursor;

public final class RemoteUpload {

    public long rowId;
    public String title;
    public String media;
    public long longitude;
    public String projectId;
    public String caption;
    public String uploadId;
    public long latitude;
    public String shotId;
    public String shotNumber;
    public boolean allowedInFeed;
    public String thumbnailUrl;
    public String viewableUrl;
    public String shareableUrl;
    public String streamableUrl;
    public long createdDatetime;
    public String file;
    // remote_upload has no columns for these, so fromCursor leaves them at their defaults.
    public String clipLength;
    public long favouriteCount;
    public boolean shareable;
    public String authorName;
    /**
     * Both queries count by _id and share the same uuid and project filter; the titled form
     * narrows that match to rows with one exact title.
     */
    public static String countQueryWithTitle = "SELECT COUNT(_id) FROM remote_upload WHERE uuid = ? AND project_id = ? AND title = ?";
    public static String countQuery = "SELECT COUNT(_id) FROM remote_upload WHERE uuid = ? AND project_id = ?";

    @SuppressWarnings("unused")
    public enum RemoteUploadColumn {
        _ID(0),
        UUID(1),
        TITLE(2),
        MEDIA(3),
        LONGITUDE(4),
        PROJECT_ID(5),
        CAPTION(6),
        UPLOAD_ID(7),
        LATITUDE(8),
        SHOT_ID(9),
        SHOT_NUMBER(10),
        ALLOWED_IN_FEED(11),
        THUMBNAIL_URL(12),
        VIEWABLE_URL(13),
        SHAREABLE_URL(14),
        STREAMABLE_URL(15),
        CREATED_DATETIME(16),
        FILE(17);

        final int index;

        RemoteUploadColumn(int index) {
            this.index = index;
        }
    }

    public static final String[] COLUMNS = {
        "_id", "uuid", "title", "media", "longitude", "project_id", "caption", "upload_id",
        "latitude", "shot_id", "shot_number", "allowed_in_feed", "thumbnail_url", "viewable_url",
        "shareable_url", "streamable_url", "created_datetime", "file"
    };


    /**
     * Private, so fromCursor is the only way shown to build an instance.
     */
    private RemoteUpload() {}

    public static RemoteUpload fromCursor(Cursor cursor) {
        RemoteUpload res = new RemoteUpload();
        // UUID at index 1 is skipped, so the object carries no uuid even though the count queries
        // filter on it.
        res.rowId = (cursor.getLong(RemoteUploadColumn._ID.index));
        res.title = (cursor.getString(RemoteUploadColumn.TITLE.index));
        res.media = cursor.getString(RemoteUploadColumn.MEDIA.index);
        res.longitude = (cursor.getLong(RemoteUploadColumn.LONGITUDE.index));
        res.projectId = cursor.getString(RemoteUploadColumn.PROJECT_ID.index);
        res.caption = cursor.getString(RemoteUploadColumn.CAPTION.index);
        res.uploadId = cursor.getString(RemoteUploadColumn.UPLOAD_ID.index);
        res.latitude = (cursor.getLong(RemoteUploadColumn.LATITUDE.index));
        res.shotId = cursor.getString(RemoteUploadColumn.SHOT_ID.index);
        res.shotNumber = cursor.getString(RemoteUploadColumn.SHOT_NUMBER.index);
        // Stored as an integer flag: any nonzero value, such as 1, gives true, and 0 gives false.
        res.allowedInFeed = (cursor.getInt(RemoteUploadColumn.ALLOWED_IN_FEED.index) != 0);
        res.thumbnailUrl = (cursor.getString(RemoteUploadColumn.THUMBNAIL_URL.index));
        res.viewableUrl = (cursor.getString(RemoteUploadColumn.VIEWABLE_URL.index));
        res.shareableUrl = (cursor.getString(RemoteUploadColumn.SHAREABLE_URL.index));
        res.streamableUrl = (cursor.getString(RemoteUploadColumn.STREAMABLE_URL.index));
        res.createdDatetime = (cursor.getLong(RemoteUploadColumn.CREATED_DATETIME.index));
        res.file = (cursor.getString(RemoteUploadColumn.FILE.index));
        return res;
    }
}
