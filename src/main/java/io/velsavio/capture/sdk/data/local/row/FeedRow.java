/*
 * Holds the feed table layout as COLUMNS with matching FeedColumn positions, and copies one cursor
 * row into a FeedRow field by field. findQuery fetches a single row with SELECT *. Because
 * fromCursor reads by position, that query returns correct values only while the table's own
 * column order matches COLUMNS.
 */
package io.velsavio.capture.sdk.data.local.row;

import android.database.Cursor;

/** Feed data for database storage. */
public final class FeedRow {
    /**
     * The _id and uuid values are read into private fields, and no method shown here exposes them.
     */
    private long id;
    public String feedItemId;
    public String avatarUrl;
    public String body;
    public long createdDatetime;
    public long publishedDatetime;
    public String project;
    public String locale;
    public String itemType;
    public String viewableUrl;
    public String thumbnailUrl;
    public String shareUrl;
    public String title;
    public String uploadId;
    public long favouriteCount;
    public boolean shareable;
    public String authorName;
    public String clipLength;
    private String uuid;
    public boolean starSet;
    public String caption;
    public String shotTitle;
    public String streamableUrl;
    public String uploaderUuid;
    /**
     * Binds uuid first and project second. ORDER BY _id DESC LIMIT 1 keeps only the matching row
     * with the largest _id, so the result has one row or none.
     */
    public static String findQuery =
            "SELECT * FROM feed WHERE uuid =? AND project =? ORDER BY _id DESC LIMIT 1";
    //Column details
    public static final String[] COLUMNS = {
            "_id",
            "feed_item_id",
            "avatar_url",
            "body",
            "created_datetime",
            "published_datetime",
            "project",
            "locale",
            "item_type",
            "viewable_url",
            "thumbnail_url",
            "share_url",
            "title",
            "upload_id",
            "favourite_count",
            "shareable",
            "author_name",
            "clip_length",
            "star_set",
            "uuid",
            "caption",
            "shot_title",
            "streamable_url",
            "uploader_uuid",
    };

    /**
     * Each number is the index of the column's name in COLUMNS. For example, STAR_SET is 18 and
     * UUID is 19 because star_set comes before uuid there, so reorder both together or reads
     * shift.
     */
    public enum FeedColumn {
        _ID(0),
        FEED_ITEM_ID(1),
        AVATAR_URL(2),
        BODY(3),
        CREATED_DATETIME(4),
        PUBLISHED_DATETIME(5),
        PROJECT(6),
        LOCALE(7),
        ITEM_TYPE(8),
        VIEWABLE_URL(9),
        THUMBNAIL_URL(10),
        SHARE_URL(11),
        TITLE(12),
        UPLOAD_ID(13),
        FAVOURITE_COUNT(14),
        SHAREABLE(15),
        AUTHOR_NAME(16),
        CLIP_LENGTH(17),
        STAR_SET(18),
        UUID(19),
        CAPTION(20),
        SHOT_TITLE(21),
        STREAMABLE_URL(22),
        UPLOADER_UUID(23),;

        final int columnIndex;

        FeedColumn(int index) {
            this.columnIndex = index;
        }
    }

    /**
     * Needs a cursor already moved onto a row, since Android cursor getters throw when it sits
     * before the first row or after the last. Each field is read by its FeedColumn index, so the
     * order of these statements does not matter.
     */
    public static FeedRow fromCursor(Cursor cursor) {

        FeedRow feedRow = new FeedRow();
        feedRow.id = cursor.getLong(FeedColumn._ID.columnIndex);
        feedRow.feedItemId = cursor.getString(FeedColumn.FEED_ITEM_ID.columnIndex);
        feedRow.avatarUrl = cursor.getString(FeedColumn.AVATAR_URL.columnIndex);
        feedRow.body = cursor.getString(FeedColumn.BODY.columnIndex);
        // Both datetimes are read as raw longs with no conversion, so they keep whatever unit was
        // stored.
        feedRow.createdDatetime = cursor.getLong(FeedColumn.CREATED_DATETIME.columnIndex);
        feedRow.publishedDatetime = cursor.getLong(FeedColumn.PUBLISHED_DATETIME.columnIndex);
        feedRow.project = cursor.getString(FeedColumn.PROJECT.columnIndex);
        feedRow.locale = cursor.getString(FeedColumn.LOCALE.columnIndex);
        feedRow.itemType = cursor.getString(FeedColumn.ITEM_TYPE.columnIndex);
        feedRow.viewableUrl = cursor.getString(FeedColumn.VIEWABLE_URL.columnIndex);
        feedRow.thumbnailUrl = cursor.getString(FeedColumn.THUMBNAIL_URL.columnIndex);
        feedRow.shareUrl = cursor.getString(FeedColumn.SHARE_URL.columnIndex);
        feedRow.title = cursor.getString(FeedColumn.TITLE.columnIndex);
        feedRow.uploadId = cursor.getString(FeedColumn.UPLOAD_ID.columnIndex);
        feedRow.favouriteCount = cursor.getLong(FeedColumn.FAVOURITE_COUNT.columnIndex);
        // Only exactly 1 reads as true, so a stored 2 gives false. The other row classes test != 0
        // instead. starSet below follows this same rule.
        feedRow.shareable = cursor.getInt(FeedColumn.SHAREABLE.columnIndex) == 1;
        feedRow.authorName = cursor.getString(FeedColumn.AUTHOR_NAME.columnIndex);
        feedRow.clipLength = cursor.getString(FeedColumn.CLIP_LENGTH.columnIndex);
        // uuid is read before star_set even though its index is higher; reading by index makes
        // that order harmless.
        feedRow.uuid = cursor.getString(FeedColumn.UUID.columnIndex);
        feedRow.starSet = cursor.getInt(FeedColumn.STAR_SET.columnIndex) == 1;
        feedRow.caption = cursor.getString(FeedColumn.CAPTION.columnIndex);
        feedRow.shotTitle = cursor.getString(FeedColumn.SHOT_TITLE.columnIndex);
        feedRow.streamableUrl = cursor.getString(FeedColumn.STREAMABLE_URL.columnIndex);
        feedRow.uploaderUuid = cursor.getString(FeedColumn.UPLOADER_UUID.columnIndex);
        return feedRow;
    }

}
