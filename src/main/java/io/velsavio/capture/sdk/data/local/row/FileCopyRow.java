/*
 * Rebuilds a file copy record from a cursor row and turns it into a FileCopyRequest. fromCursor
 * fills the fields by positions that match COLUMNS. toFileCopyRequest parses the stored URI
 * strings and copies status, caption and media setting across. Most fields are private, so callers
 * reach the data only through the request.
 */
package io.velsavio.capture.sdk.data.local.row;

import android.database.Cursor;
import android.net.Uri;

import io.velsavio.capture.sdk.file.FileCopyRequest;

/** FileCopy data for storage in database. */
public final class FileCopyRow {
    public static final String[] COLUMNS = {
            "_id",
            "uuid",
            "status",
            "source_uri",
            "target_uri",
            "thumbnail_uri",
            "project_id",
            "caption",
            "project_media_setting",
    };
    //Column details
    private long id;
    private String uuid;
    public int status;
    private String sourceUri;
    private String targetUri;
    private String thumbnailUri;
    private String projectId;
    public String caption;
    private String projectMediaSetting;


    /**
     * Indexes must match the order of names in COLUMNS; PROJECT_MEDIA_SETTING is the last one, at
     * 8.
     */
    public enum FileCopyColumn {
        _ID(0),
        UUID(1),
        STATUS(2),
        SOURCE_URI(3),
        TARGET_URI(4),
        THUMBNAIL_URI(5),
        PROJECT_ID(6),
        CAPTION(7),
        PROJECT_MEDIA_SETTING(8);

        final int columnIndex;

        FileCopyColumn(int index) {
            this.columnIndex = index;
        }
    }
    /**
     * The private constructor makes fromCursor the only way to create one.
     */
    private FileCopyRow() {}

    /**
     * Each URI string that is null stays null instead of being passed to Uri.parse.
     */
    public final FileCopyRequest toFileCopyRequest() {
        Uri src = sourceUri != null ? Uri.parse(sourceUri) : null;
        Uri target = targetUri != null ? Uri.parse(targetUri) : null;
        Uri thumb = thumbnailUri != null ? Uri.parse(thumbnailUri) : null;
        // src is null whenever source_uri was null, and it is passed on unchanged together with
        // the project id.
        FileCopyRequest fileCopyRequest = new FileCopyRequest(src, projectId);
        // The target takes precedence: the thumbnail is applied only when there is no target, so a
        // row holding both sets just the target.
        if (target != null) {
            fileCopyRequest.setTargetUri(target);
        } else if (thumb != null) {
            fileCopyRequest.thumbnailUri = thumb;
        }
        // A status of -1 marks the copy as in progress. Any other value, such as 0 or 1, leaves
        // inProgress false. The raw status is copied across either way.
        fileCopyRequest.inProgress = status == -1;
        fileCopyRequest.status = status;
        fileCopyRequest.caption = caption;
        fileCopyRequest.mediaSetting = projectMediaSetting;
        return fileCopyRequest;
    }
    /**
     * The cursor must be positioned on a row, and every column is read by its FileCopyColumn
     * index.
     */
    public static FileCopyRow fromCursor(Cursor cursor) {
        FileCopyRow fileCopyRow = new FileCopyRow();
        fileCopyRow.id = cursor.getLong(FileCopyColumn._ID.columnIndex);
        fileCopyRow.uuid = cursor.getString(FileCopyColumn.UUID.columnIndex);
        fileCopyRow.status = cursor.getInt(FileCopyColumn.STATUS.columnIndex);
        fileCopyRow.sourceUri = cursor.getString(FileCopyColumn.SOURCE_URI.columnIndex);
        fileCopyRow.targetUri = cursor.getString(FileCopyColumn.TARGET_URI.columnIndex);
        fileCopyRow.thumbnailUri = cursor.getString(FileCopyColumn.THUMBNAIL_URI.columnIndex);
        fileCopyRow.projectId = cursor.getString(FileCopyColumn.PROJECT_ID.columnIndex);
        fileCopyRow.caption = cursor.getString(FileCopyColumn.CAPTION.columnIndex);
        fileCopyRow.projectMediaSetting = cursor.getString(FileCopyColumn.PROJECT_MEDIA_SETTING.columnIndex);
        return fileCopyRow;
    }

}
