/*
 * Holds a user's Instagram and Twitter handles as Gson reads and writes them; no method here
 * changes them after construction.
 */
package io.velsavio.capture.sdk.data.api.json.user;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The "social_handles" object of a user or profile.
 */
public class UserSocialHandles {

    @Expose @SerializedName("instagram") private String instagram;

    @Expose @SerializedName("twitter") private String twitter;

    /**
     * Instagram comes first, the order in which User's private constructor passes its builder's
     * handles.
     */
    public UserSocialHandles(String instagram, String twitter) {
        this.instagram = instagram;
        this.twitter = twitter;
    }

    public String getInstagram() {
        return instagram;
    }

    public String getTwitter() {
        return twitter;
    }
}
