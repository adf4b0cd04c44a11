/*
 * Copies one project details row from a cursor into private fields and converts it into a
 * ProjectDetails for callers. The intro screen is stored as JSON text and is decoded with Gson
 * only at conversion time. COLUMNS mixes snake_case and camelCase names, and these must match the
 * table exactly because positions are derived from this list.
 */
package io.velsavio.capture.sdk.data.local.row;

import android.database.Cursor;

import com.google.gson.Gson;

import io.velsavio.capture.sdk.data.api.json.project.IntroScreen;
import io.velsavio.capture.sdk.data.api.json.project.ProjectDetails;

/** Project details data for database storage. */
public final class ProjectDetailsRow {
    /**
     * The fields are private and are reachable only through toProjectDetails.
     */
    private long id;
    private String projectId;
    private String intro;
    private String background;
    private String logo;
    private int duration;
    private String media;
    private boolean feedRequired;
    private String introScreen;
    private int contributions;
    private int contributors;
    private String privacyPolicy;
    private String partnerName;
    private String brandName;
    private String compiledTcsLink;
    private String projectTitle;

    //Column details
    public static final String[] COLUMNS = {
            "_id",
            "project_id",
            "intro",
            "background",
            "logo",
            "duration",
            "media",
            "feed_required",
            "intro_screen",
            "contributions",
            "contributors",
            "privacyPolicy",
            "partnerName",
            "brandName",
            "compiledTcsLink",
            "projectTitle",
    };

    //Column details
    public enum ProjectDetailsColumn {
        /**
         * Each number is the index of the column's name in COLUMNS. For example, PRIVACY_POLICY is
         * 11, where the camelCase privacyPolicy column appears.
         */
        _ID(0),
        PROJECT_ID(1),
        INTRO(2),
        BACKGROUND(3),
        LOGO(4),
        DURATION(5),
        MEDIA(6),
        FEED_REQUIRED(7),
        INTRO_SCREEN(8),
        CONTRIBUTIONS(9),
        CONTRIBUTORS(10),
        PRIVACY_POLICY(11),
        PARTNER_NAME(12),
        BRAND_NAME(13),
        COMPILED_TCS_LINK(14),
        PROJECT_TITLE(15);
        final int columnIndex;

        ProjectDetailsColumn(int index) {
            this.columnIndex = index;
        }
    }

    /**
     * The private constructor makes fromCursor the only way to create one.
     */
    private ProjectDetailsRow() {}

    /**
     * The cursor must sit on a row. Every value is read by its ProjectDetailsColumn index, so the
     * statement order does not matter.
     */
    public static ProjectDetailsRow fromCursor(Cursor cursor) {
        ProjectDetailsRow projectDetailsRow = new ProjectDetailsRow();
        projectDetailsRow.id = cursor.getLong(ProjectDetailsColumn._ID.columnIndex);
        projectDetailsRow.projectId = cursor.getString(ProjectDetailsColumn.PROJECT_ID.columnIndex);
        projectDetailsRow.intro = cursor.getString(ProjectDetailsColumn.INTRO.columnIndex);
        projectDetailsRow.background = cursor.getString(ProjectDetailsColumn.BACKGROUND.columnIndex);
        projectDetailsRow.logo = cursor.getString(ProjectDetailsColumn.LOGO.columnIndex);
        projectDetailsRow.duration = cursor.getInt(ProjectDetailsColumn.DURATION.columnIndex);
        projectDetailsRow.media = cursor.getString(ProjectDetailsColumn.MEDIA.columnIndex);
        // Any nonzero integer reads as true, so 2 gives true.
        projectDetailsRow.feedRequired = cursor.getInt(ProjectDetailsColumn.FEED_REQUIRED.columnIndex) != 0;
        projectDetailsRow.introScreen = cursor.getString(ProjectDetailsColumn.INTRO_SCREEN.columnIndex);
        projectDetailsRow.contributions = cursor.getInt(ProjectDetailsColumn.CONTRIBUTIONS.columnIndex);
        projectDetailsRow.contributors = cursor.getInt(ProjectDetailsColumn.CONTRIBUTORS.columnIndex);
        projectDetailsRow.privacyPolicy = cursor.getString(ProjectDetailsColumn.PRIVACY_POLICY.columnIndex);
        projectDetailsRow.partnerName = cursor.getString(ProjectDetailsColumn.PARTNER_NAME.columnIndex);
        projectDetailsRow.brandName = cursor.getString(ProjectDetailsColumn.BRAND_NAME.columnIndex);
        projectDetailsRow.compiledTcsLink = cursor.getString(ProjectDetailsColumn.COMPILED_TCS_LINK.columnIndex);
        projectDetailsRow.projectTitle = cursor.getString(ProjectDetailsColumn.PROJECT_TITLE.columnIndex);
        return projectDetailsRow;
    }

    public final ProjectDetails toProjectDetails() {
        ProjectDetails projectDetails = new ProjectDetails();
        // The ProjectDetails id comes from project_id, not from the row's _id.
        projectDetails.setId(projectId);
        projectDetails.setIntro(intro);
        projectDetails.setBackground(background);
        projectDetails.setLogo(logo);
        projectDetails.setDuration(duration);
        projectDetails.setMedia(media);
        projectDetails.setFeedRequired(feedRequired);
        projectDetails.setContributions(contributions);
        projectDetails.setContributors(contributors);
        // A new Gson is built on every call, and only the intro screen needs JSON decoding.
        Gson converter = new Gson();
        // A null intro_screen gives a null IntroScreen without any parsing. Otherwise the stored
        // JSON is decoded, and malformed text makes Gson throw.
        IntroScreen introScreen1 = introScreen != null ? converter.fromJson(introScreen, IntroScreen.class) : null;
        projectDetails.setIntroScreen(introScreen1);
        projectDetails.setPrivacyPolicy(privacyPolicy);
        projectDetails.setBrandName(brandName);
        projectDetails.setPartnerName(partnerName);
        projectDetails.setCompiledTcsLink(compiledTcsLink);
        projectDetails.setProjectTitle(projectTitle);
        return projectDetails;
    }
}
