/*
 * Describes one project a user has contributed to, with its image URLs, title, registration date
 * and photo and video counts, read from JSON through Gson. getProjectAsContentValues flattens the
 * project, together with the user's uuid, into column values for local storage. compare orders
 * projects by their lowercased titles.
 */
package io.velsavio.capture.sdk.data.api.json.user;

import android.content.ContentValues;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Comparator;

/**
 * project that user has contributed to.
 */
public class UserProject implements Comparator<UserProject> {

    @Expose @SerializedName("background_url") private String backgroundUrl;

    @Expose @SerializedName("logo_url") private String logoUrl;

    @Expose private String accountDescription;

    @Expose private String title;

    @Expose @SerializedName("date_registered") private String dateRegistered;

    @Expose @SerializedName("photos_contributed") private long photosContributed;

    @Expose @SerializedName("videos_contributed") private long videosContributed;

    @SerializedName("account_description") private String mProjectId;

    public String getDateRegistered() {
        return dateRegistered;
    }

    public void setDateRegistered(String registered) {
        this.dateRegistered = registered;
    }

    public long getPhotosContributed() {
        return photosContributed;
    }

    public void setPhotosContributed(long photos) {
        this.photosContributed = photos;
    }

    public long getVideosContributed() {
        return videosContributed;
    }

    public void setVideosContributed(long videos) {
        this.videosContributed = videos;
    }

    public void setProjectId(String projectId) {
        this.mProjectId = projectId;
    }

    public String getProjectId() {
        return mProjectId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBackgroundUrl() {
        return backgroundUrl;
    }

    public void setBackgroundUrl(String backgroundUrl) {
        this.backgroundUrl = backgroundUrl;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public String getAccountDescription() {
        return accountDescription;
    }

    public void setAccountDescription(String accountDescription) {
        this.accountDescription = accountDescription;
    }

    /**
     * Builds the values for persisting this project locally.
     *
     * @param userUuid uuid of the user
     * @return the project as content values
     */
    public ContentValues getProjectAsContentValues(String userUuid) {
        // Counts are stored as longs and the project_id column takes mProjectId; null fields go in
        // as null values.
        ContentValues cv = new ContentValues();

        cv.put("project_id", getProjectId());
        cv.put("date_registered", getDateRegistered());
        cv.put("uuid", userUuid);
        cv.put("photos_contributed", getPhotosContributed());
        cv.put("videos_contributed", getVideosContributed());
        cv.put("logo_url", getLogoUrl());
        cv.put("background_url", getBackgroundUrl());
        cv.put("title", getTitle());
        cv.put("account_description", getAccountDescription());

        return cv;
    }

    @Override
    public int compare(UserProject lhs, UserProject rhs) {
        // Orders by lowercased title, so "apple" sorts before "Zoo" ("apple" vs "zoo"); both
        // titles must be non-null. Any instance can serve as the comparator, since its own fields
        // are not read.
        return lhs.getTitle().toLowerCase().compareTo(rhs.getTitle().toLowerCase());
    }
}
