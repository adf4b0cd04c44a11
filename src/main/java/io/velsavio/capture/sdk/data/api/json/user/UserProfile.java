/*
 * Holds a user's profile: name, avatar URL, last-modified time, social handles and uploads grouped
 * by key, plus counts and an upload record list. The one constructor is private and takes a
 * Builder, whose build() passes the collected values in; setters change fields afterwards. Gson
 * annotations name the JSON keys for the server-facing fields, while numProjectsJoined,
 * totalUploads and uploadsList carry no annotations.
 */
package io.velsavio.capture.sdk.data.api.json.user;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.velsavio.capture.sdk.data.api.json.RemoteUploadItem;
import io.velsavio.capture.sdk.data.local.row.UploadRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UserProfile {

    @Expose @SerializedName("name") private String name;

    @Expose @SerializedName("avatar_url") private String avatarUrl;

    @Expose @SerializedName("last_modified") private long lastModified;

    @Expose @SerializedName("social_handles") private UserSocialHandles socialHandles;

    /**
     * The JSON "uploads" object: each string key holds a list of RemoteUploadItem.
     */
    @Expose @SerializedName("uploads") private HashMap<String, ArrayList<RemoteUploadItem>> uploads;

    /**
     * total number of projects the user has contributed to
     */
    private int numProjectsJoined;

    /**
     * total number of uploads to all projects
     */
    private int totalUploads;

    /**
     * Like the two counts above, this carries no Gson annotations; it is set through
     * Builder.uploadsList or setUploadsList.
     */
    private List<UploadRecord> uploadsList;

    /**
     * Copies every builder value except lastModified, which Builder has no method for, so it
     * starts at 0 until setLastModified runs; collections are shared by reference, not copied.
     */
    private UserProfile(Builder builder) {
        uploads = builder.mUploads;
        name = builder.mName;
        avatarUrl = builder.mAvatarUrl;
        numProjectsJoined = builder.mNumProjectsJoined;
        totalUploads = builder.mTotalUploads;
        uploadsList = builder.mUploadsList;

        // A new UserSocialHandles is always made, even when neither handle was set and both are
        // null.
        socialHandles = new UserSocialHandles(builder.mInstagramHandle, builder.mTwitterHandle);
    }

    public HashMap<String, ArrayList<RemoteUploadItem>> getUploads() {
        return uploads;
    }

    public void setUploads(HashMap<String, ArrayList<RemoteUploadItem>> uploads) {
        this.uploads = uploads;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getNumProjectsJoined() {
        return numProjectsJoined;
    }

    public void setNumProjectsJoined(int numProjects) {
        this.numProjectsJoined = numProjects;
    }

    public int getTotalUploads() {
        return totalUploads;
    }

    public void setTotalUploads(int totalUploads) {
        this.totalUploads = totalUploads;
    }

    public List<UploadRecord> getUploadsList() {
        return uploadsList;
    }

    public void setUploadsList(List<UploadRecord> uploadsList) {
        this.uploadsList = uploadsList;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public long getLastModified() {
        return lastModified;
    }

    public void setLastModified(long timestamp) {
        this.lastModified = timestamp;
    }

    public UserSocialHandles getSocialHandles() {
        return socialHandles;
    }

    public void setSocialHandles(UserSocialHandles socialHandles) {
        this.socialHandles = socialHandles;
    }

    /**
     * helper builder class
     */
    public static class Builder {

        /**
         * Unset fields stay null, or 0 for the two counts, and pass into the profile that way.
         */
        private HashMap<String, ArrayList<RemoteUploadItem>> mUploads;
        private String mName;
        private String mAvatarUrl;
        private List<UploadRecord> mUploadsList;
        private int mNumProjectsJoined;
        private int mTotalUploads;
        private String mInstagramHandle;
        private String mTwitterHandle;

        public Builder uploads(HashMap<String, ArrayList<RemoteUploadItem>> uploads) {
            this.mUploads = uploads;
            return this;
        }

        public Builder name(String name) {
            this.mName = name;
            return this;
        }

        public Builder avatarUrl(String avatarUrl) {
            this.mAvatarUrl = avatarUrl;
            return this;
        }

        public Builder numProjectsJoined(int numProjectsJoined) {
            this.mNumProjectsJoined = numProjectsJoined;
            return this;
        }

        public Builder totalUploads(int totalUploads) {
            this.mTotalUploads = totalUploads;
            return this;
        }

        public Builder uploadsList(List<UploadRecord> uploads) {
            this.mUploadsList = uploads;
            return this;
        }

        public Builder instagramHandle(String instaHandle) {
            this.mInstagramHandle = instaHandle;
            return this;
        }

        public Builder twitterHandle(String twitterHandle) {
            this.mTwitterHandle = twitterHandle;
            return this;
        }

        /**
         * Each call makes a new profile from the current builder values; profiles built from one
         * builder share its collection references.
         */
        public UserProfile build() {
            return new UserProfile(this);
        }


    }
}
