/*
 * Models a project summary parsed by Gson and flattens it into ContentValues keyed by column name,
 * with a draft check on its status.
 */
package io.velsavio.capture.sdk.data.api.json.project;

import android.content.ContentValues;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Project {

    private static final String DRAFT = "draft";

    @SerializedName("open_project")
    @Expose
    private boolean openProject;

    @SerializedName("logo_url")
    @Expose
    private String logoUrl;

    @SerializedName("background_url")
    @Expose
    private String backgroundUrl;

    @Expose
    private String title;

    @SerializedName("account_description")
    @Expose
    private String accountDescription;

    private String mProjectId;

    @Expose
    private String status;

    public String getProjectId() {
        return mProjectId;
    }

    public void setProjectId(String mProjectId) {
        this.mProjectId = mProjectId;
    }

    public boolean isOpenProject() {
        return openProject;
    }

    public void setOpenProject(boolean openProject) {
        this.openProject = openProject;
    }

    public String getLogoUrl() {
        return this.logoUrl;
    }

    public void setLogoUrl(String url) {
        this.logoUrl = url;
    }

    public String getBackgroundUrl() {
        return this.backgroundUrl;
    }

    public void setBackgroundUrl(String url) {
        this.backgroundUrl = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAccountDescription() {
        return accountDescription;
    }

    public void setAccountDescription(String accountDescription) {
        this.accountDescription = accountDescription;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public ContentValues getProjectAsContentValues() {
        ContentValues projectValues = new ContentValues();

        // Null getters put null entries rather than omitting keys, so all seven columns are
        // present in every result.
        projectValues.put("project_id", getProjectId());
        projectValues.put("logo_url", getLogoUrl());
        projectValues.put("background_url", getBackgroundUrl());
        // Stored as 1 or 0 rather than as a boolean.
        projectValues.put("open_project", isOpenProject() ? 1 : 0);
        projectValues.put("title", getTitle());
        projectValues.put("account_description", getAccountDescription());
        projectValues.put("status", getStatus());

        return projectValues;
    }

    /**
     * Case-sensitive exact match, so "Draft" or a null status is not a draft.
     */
    public boolean isDraft() {
        return getStatus() != null && getStatus().equals(DRAFT);
    }
}
