/*
 * Loads one user_project row from a cursor and converts it into a UserProject. fromCursor reads by
 * fixed column index, so the cursor must hold the columns in COLUMNS order. toUserProject then
 * builds the outgoing object from the fields read.
 */
package io.velsavio.capture.sdk.data.local.row;

import android.database.Cursor;

import io.velsavio.capture.sdk.data.api.json.user.UserProject;

public final class UserProjectRow {

    private long rowId;
    private String projectId;
    private String uuid;
    private String dateRegistered;
    private int photosContributed;
    private int videosContributed;
    private String logoUrl;
    private String backgroundUrl;
    private String title;
    private String accountDescription;

    /**
     * Binds a project id to the one placeholder; a count above zero shows at least one row exists
     * for that project.
     */
    public static String USER_PROJECT_COUNT_QUERY = "SELECT COUNT(*) FROM user_project WHERE project_id = ?";

    @SuppressWarnings("unused")
    public enum UserProjectColumn {
        _ID(0),
        PROJECT_ID(1),
        DATE_REGISTERED(2),
        UUID(3),
        PHOTOS_CONTRIBUTED(4),
        VIDEOS_CONTRIBUTED(5),
        LOGO_URL(6),
        BACKGROUND_URL(7),
        TITLE(8),
        ACCOUNT_DESC(9);

        final int index;

        UserProjectColumn(int index) {
            this.index = index;
        }
    }

    public static final String[] COLUMNS = {
            "_id",
            "project_id",
            "date_registered",
            "uuid",
            "photos_contributed",
            "videos_contributed",
            "logo_url",
            "background_url",
            "title",
            "account_description"
    };

    /**
     * Private constructor: instances come only from fromCursor.
     */
    private UserProjectRow() {}

    public static UserProjectRow fromCursor(Cursor cursor) {
        UserProjectRow res = new UserProjectRow();
        res.rowId = (cursor.getLong(UserProjectColumn._ID.index));
        res.projectId = (cursor.getString(UserProjectColumn.PROJECT_ID.index));
        res.uuid = (cursor.getString(UserProjectColumn.UUID.index));
        res.dateRegistered = (cursor.getString(UserProjectColumn.DATE_REGISTERED.index));
        res.photosContributed = (cursor.getInt(UserProjectColumn.PHOTOS_CONTRIBUTED.index));
        res.videosContributed = (cursor.getInt(UserProjectColumn.VIDEOS_CONTRIBUTED.index));
        res.logoUrl = (cursor.getString(UserProjectColumn.LOGO_URL.index));
        res.backgroundUrl = (cursor.getString(UserProjectColumn.BACKGROUND_URL.index));
        res.title = (cursor.getString(UserProjectColumn.TITLE.index));
        res.accountDescription = (cursor.getString(UserProjectColumn.ACCOUNT_DESC.index));
        return res;
    }

    /**
     * rowId and uuid stay behind in the row; UserProject receives only the project details and the
     * photo and video contribution counts.
     */
    public UserProject toUserProject() {
        UserProject res = new UserProject();
        res.setDateRegistered(dateRegistered);
        res.setPhotosContributed(photosContributed);
        res.setVideosContributed(videosContributed);
        res.setProjectId(projectId);
        res.setLogoUrl(logoUrl);
        res.setBackgroundUrl(backgroundUrl);
        res.setTitle(title);
        res.setAccountDescription(accountDescription);
        return res;
    }
}
