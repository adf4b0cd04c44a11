package io.velsavio.capture.sdk.data.api.json.user;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

/**
 * A user as the API returns it, with the session token of the login or registration that
 * produced it. The project map is not read from JSON: VelsavioApiClient fills it from the
 * response's "projects" object, keyed by project id.
 */
public class User {

    @Expose @SerializedName("uuid") private String uuid;

    @Expose @SerializedName("session_auth_token") private String sessionAuthToken;

    @Expose @SerializedName("name") private String name;

    @Expose @SerializedName("email") private String email;

    @Expose @SerializedName("gender") private String gender;

    @Expose @SerializedName("date_of_birth") private String dateOfBirth;

    @Expose @SerializedName("social_handles") private UserSocialHandles socialHandles;

    @Expose @SerializedName("profile_photo_url") private String profilePicture;

    private transient HashMap<String, UserProject> projectMap;

    private User(Builder builder) {
        uuid = builder.uuid;
        email = builder.email;
        name = builder.name;
        profilePicture = builder.profilePicture;
        socialHandles = new UserSocialHandles(builder.instagramHandle, builder.twitterHandle);
    }

    public String getUuid() {
        return uuid;
    }

    public String getSessionAuthToken() {
        return sessionAuthToken;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getGender() {
        return gender;
    }

    public String getDateOfBirth() {
        return dateOfBirth;
    }

    /**
     * Null when the server sent no social handles.
     */
    public String getTwitterHandle() {
        return socialHandles == null ? null : socialHandles.getTwitter();
    }

    public String getInstagramHandle() {
        return socialHandles == null ? null : socialHandles.getInstagram();
    }

    public String getProfilePicture() {
        return profilePicture;
    }

    public HashMap<String, UserProject> getProjectMap() {
        return projectMap;
    }

    public void setProjectMap(HashMap<String, UserProject> projectMap) {
        this.projectMap = projectMap;
    }

    /**
     * Builds a user from locally stored values; uuid and e-mail are fixed at construction and
     * the other values default to null.
     */
    public static class Builder {
        private final String uuid;
        private final String email;
        private String name;
        private String twitterHandle;
        private String instagramHandle;
        private String profilePicture;

        public Builder(String uuid, String email) {
            this.uuid = uuid;
            this.email = email;
        }

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder twitterHandle(String twitterHandle) {
            this.twitterHandle = twitterHandle;
            return this;
        }

        public Builder instagramHandle(String instagramHandle) {
            this.instagramHandle = instagramHandle;
            return this;
        }

        public Builder profilePicture(String profilePicture) {
            this.profilePicture = profilePicture;
            return this;
        }

        public User build() {
            return new User(this);
        }
    }
}
