/*
 * Reads one project row from a cursor into private fields and turns it into a Project. It also
 * holds the SQL that counts stored rows for a project id. Column positions come from the order of
 * COLUMNS, so ProjectColumn must change in step with it.
 */
package io.velsavio.capture.sdk.data.local.row;

import android.database.Cursor;

import io.velsavio.capture.sdk.data.api.json.project.Project;

/** Project data for database storage. */
public final class ProjectRow {
    private long id;
    public String projectId;
    private boolean openProject;
    private String backgroundUrl;
    private String logoUrl;
    private String title;
    private String accountDescription;
    private String status;
    /**
     * Takes one bound argument, the project id. A result of 0 means no stored row has that id, and
     * a value above 1 means there are duplicate rows.
     */
    public static String projectCountQuery = "SELECT COUNT(*) FROM project WHERE project_id = ?";

    //Column details
    public static final String[] COLUMNS = {
            "_id",
            "project_id",
            "open_project",
            "background_url",
            "logo_url",
            "title",
            "account_description",
            "status",
    };

    //Column details
    public enum ProjectColumn {
        /**
         * Each number is the index of the column's name in COLUMNS. For example, ACCOUNT_DESC is
         * 6, the position of account_description.
         */
        _ID(0),
        PROJECT_ID(1),
        OPEN_PROJECT(2),
        BACKGROUND_URL(3),
        LOGO_URL(4),
        TITLE(5),
        ACCOUNT_DESC(6),
        STATUS(7);
        final int columnIndex;

        ProjectColumn(int index) {
            this.columnIndex = index;
        }
    }

    /**
     * The private constructor makes fromCursor the only way to build a row.
     */
    private ProjectRow() {}

    public static ProjectRow fromCursor(Cursor cursor) {
        ProjectRow projectRow = new ProjectRow();
        projectRow.id = cursor.getLong(ProjectColumn._ID.columnIndex);
        projectRow.projectId = cursor.getString(ProjectColumn.PROJECT_ID.columnIndex);
        // Any nonzero integer marks the project as open, so 2 reads as true.
        projectRow.openProject = cursor.getInt(ProjectColumn.OPEN_PROJECT.columnIndex) != 0;
        projectRow.backgroundUrl = cursor.getString(ProjectColumn.BACKGROUND_URL.columnIndex);
        projectRow.logoUrl = cursor.getString(ProjectColumn.LOGO_URL.columnIndex);
        projectRow.title = cursor.getString(ProjectColumn.TITLE.columnIndex);
        projectRow.accountDescription = cursor.getString(ProjectColumn.ACCOUNT_DESC.columnIndex);
        projectRow.status = cursor.getString(ProjectColumn.STATUS.columnIndex);
        return projectRow;
    }

    /**
     * Every field except _id is copied; the Project is identified only by projectId.
     */
    public final Project toProject() {
        Project project = new Project();
        project.setOpenProject(openProject);
        project.setProjectId(projectId);
        project.setLogoUrl(logoUrl);
        project.setBackgroundUrl(backgroundUrl);
        project.setTitle(title);
        project.setAccountDescription(accountDescription);
        project.setStatus(status);
        return project;
    }
}
