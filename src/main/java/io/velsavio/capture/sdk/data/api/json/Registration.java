/*
 * Collects a user's sign-up details, plus facts about the device and app, and turns them into Gson
 * JSON bodies for the API. Values are gathered through the nested Builder, either directly or via
 * fromUser, and build hands the Builder to the constructor. The constructor also reads the device
 * manufacturer, model, OS release and default time zone at that moment. getRegistrationAsJson
 * returns the full body, while the device and user methods return the device-only and profile-only
 * parts. setProjectMap can be called after construction to add a projects object to the full body
 * and the device body.
 */
package io.velsavio.capture.sdk.data.api.json;

import android.os.Build;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import io.velsavio.capture.sdk.data.api.json.user.User;
import io.velsavio.capture.sdk.data.api.json.user.UserProject;
import io.velsavio.capture.sdk.util.CaptureUtils;
import io.velsavio.capture.sdk.util.build.BuildInfo;

import java.util.Map;
import java.util.TimeZone;

public class Registration {
    /**
     * JSON key names shared by the three body builders. The project keys are used for each project
     * inside setProjectMap.
     */
    public static final String KEY_DEVICES = "devices";
    public static final String KEY_ADAL_TOKEN = "adal_token";
    public static final String KEY_ADAL_REFRESH_TOKEN = "adal_refresh_token";
    public static final String KEY_FACEBOOK_TOKEN = "facebook_token";
    public static final String KEY_APP_ID = "app_id";
    public static final String KEY_TIME_ZONE = "time_zone";
    public static final String KEY_DATE_OF_BIRTH = "date_of_birth";
    public static final String KEY_GENDER = "gender";
    public static final String KEY_NAME = "name";
    public static final String KEY_EMAIL = "email";
    public static final String KEY_PASSWORD = "password";
    public static final String KEY_TWITTER_HANDLE = "twitter";
    public static final String KEY_INSTAGRAM_HANDLE = "instagram";
    public static final String KEY_SOCIAL_HANDLES = "social_handles";
    public static final String KEY_PROJECTS = "projects";
    public static final String KEY_SOURCE = "source";
    public static final String KEY_APP = "app";
    public static final String KEY_VERSION = "version";
    public static final String KEY_OS_VERSION = "os_version";
    public static final String KEY_DATE_REGISTERED = "date_registered";
    public static final String KEY_LOGO_URL = "logo_url";
    public static final String KEY_VIDEO_CONTRIBUTED = "videos_contributed";
    public static final String KEY_TITLE = "title";
    public static final String KEY_BACKGROUND_URL = "background_url";
    public static final String KEY_PHOTOS_CONTRIBUTED = "photos_contributed";
    public static final String KEY_DEVICE_MODEL = "device_model";
    public static final String KEY_PUSH_TOKEN = "push_token";
    public static final String KEY_PLATFORM = "platform";

    private static final String TAG = Registration.class.getSimpleName();
    /**
     * Null until setProjectMap runs; while it is null, the projects key is left out of both bodies
     * that can carry it.
     */
    private JsonObject mProjectMap;
    private final String mPlatform;
    private final String mAppVersion;
    private String mPushToken;
    private String mDeviceModel;
    private String mOsVersion;
    private String mTimeZone;
    private final String mName;
    private final String mAppId;
    private final String mEmail;
    private final String mFacebookToken;
    private final String mAdalToken;
    private final String mAdalRefreshToken;
    private final String mPassword;
    private final String mDateOfBirth;
    private final String mGender;
    private final String mInstagramHandle;
    private final String mTwitterHandle;

    private String mDateRegistered;
    private String mTitle;
    private String mPhotosContributed;
    private String mVideosContributed;
    private String mBackgroundUrl;
    private String mLogoUrl;

    /**
     * Copies the builder's values and samples device state once, so later device changes are not
     * reflected in an existing Registration. The platform is fixed to "android" for both the
     * device entry and the source entry.
     */
    public Registration(Builder builder) {
        mPlatform = "android";
        mAppVersion = builder.versionNumber;
        mPushToken = builder.pushToken;
        // Manufacturer and model joined by one space.
        mDeviceModel = Build.MANUFACTURER + " " + Build.MODEL;
        mOsVersion = Build.VERSION.RELEASE;
        // getDisplayName() gives the zone's long display name in the default locale, not a zone
        // ID.
        mTimeZone = TimeZone.getDefault().getDisplayName();
        mName = builder.name;
        mAppId = builder.appId;
        mEmail = builder.email;
        mFacebookToken = builder.facebookToken;
        mAdalToken = builder.adalToken;
        mAdalRefreshToken = builder.adalRefreshToken;
        mPassword = builder.password;
        mDateOfBirth = builder.dateOfBirth;
        mGender = builder.gender;
        mInstagramHandle = builder.instagramHandle;
        mTwitterHandle = builder.twitterHandle;
    }

    /**
     * Fails fast through requireNonNullWithMessage when user is null. Only profile fields are
     * copied, so appId, password and all token fields stay null. whatNumberBuilder is passed on to
     * the Builder unchanged.
     */
    public static Registration fromUser(User user, String versionNumber, BuildInfo whatNumberBuilder,
                                        String pushToken) {
        CaptureUtils.requireNonNullWithMessage(user, "user cannot be null");
        return new Builder(versionNumber, pushToken, whatNumberBuilder)
                .name(user.getName())
                .gender(user.getGender())
                .dateOfBirth(user.getDateOfBirth())
                .email(user.getEmail())
                .twitterHandle(user.getTwitterHandle())
                .instagramHandle(user.getInstagramHandle())
                .build();
    }

    /**
     * Returns the registration as a JSON object for use in the API.
     */
    public JsonObject getRegistrationAsJson() {
        JsonObject registrationJson = new JsonObject();

        // Gson's addProperty stores a null String as JsonNull, so unset fields such as a missing
        // password appear as explicit nulls instead of being dropped.
        registrationJson.addProperty(KEY_ADAL_TOKEN, mAdalToken);
        registrationJson.addProperty(KEY_ADAL_REFRESH_TOKEN, mAdalRefreshToken);
        registrationJson.addProperty(KEY_FACEBOOK_TOKEN, mFacebookToken);
        registrationJson.addProperty(KEY_EMAIL, mEmail);
        registrationJson.addProperty(KEY_PASSWORD, mPassword);

        registrationJson.addProperty(KEY_APP_ID, mAppId);
        registrationJson.addProperty(KEY_TIME_ZONE, mTimeZone);
        registrationJson.addProperty(KEY_DATE_OF_BIRTH, mDateOfBirth);
        registrationJson.addProperty(KEY_GENDER, mGender);
        registrationJson.addProperty(KEY_NAME, mName);

        // The devices array always holds exactly one entry, describing this device. The app id
        // appears both inside that entry and at top level.
        JsonArray devices = new JsonArray();
        JsonObject deviceData = new JsonObject();
        deviceData.addProperty(KEY_PLATFORM, mPlatform);
        deviceData.addProperty(KEY_APP_ID, mAppId);
        deviceData.addProperty(KEY_DEVICE_MODEL, mDeviceModel);
        deviceData.addProperty(KEY_OS_VERSION, mOsVersion);
        deviceData.addProperty(KEY_PUSH_TOKEN, mPushToken);

        devices.add(deviceData);

        registrationJson.add(KEY_DEVICES, devices);

        // Identifies the app by its id under "app", the version given to the Builder, and the
        // platform.
        JsonObject sourceData = new JsonObject();
        sourceData.addProperty(KEY_APP, mAppId);
        sourceData.addProperty(KEY_VERSION, mAppVersion);
        sourceData.addProperty(KEY_PLATFORM, mPlatform);

        registrationJson.add(KEY_SOURCE, sourceData);

        JsonObject socialHandles = new JsonObject();
        socialHandles.addProperty(KEY_TWITTER_HANDLE, mTwitterHandle);
        socialHandles.addProperty(KEY_INSTAGRAM_HANDLE, mInstagramHandle);
        registrationJson.add(KEY_SOCIAL_HANDLES, socialHandles);

        // An empty project map, left by setProjectMap with null or empty input, is still added as
        // {}. When setProjectMap was never called, the key is absent.
        if(mProjectMap != null) {
            registrationJson.add(KEY_PROJECTS, mProjectMap);
        }

        return registrationJson;
    }

    /**
     * Builds the same single device entry as getRegistrationAsJson, so the two device blocks must
     * change together to keep the bodies consistent. No account or profile fields are included.
     */
    public JsonObject getDevicesFromRegistrationAsJson() {
        JsonObject devicesJson = new JsonObject();

        JsonArray devices = new JsonArray();
        JsonObject deviceData = new JsonObject();
        deviceData.addProperty(KEY_PLATFORM, mPlatform);
        deviceData.addProperty(KEY_APP_ID, mAppId);
        deviceData.addProperty(KEY_DEVICE_MODEL, mDeviceModel);
        deviceData.addProperty(KEY_OS_VERSION, mOsVersion);
        deviceData.addProperty(KEY_PUSH_TOKEN, mPushToken);

        devices.add(deviceData);

        devicesJson.add(KEY_DEVICES, devices);

        if(mProjectMap != null) {
            devicesJson.add(KEY_PROJECTS, mProjectMap);
        }

        return devicesJson;
    }

    /**
     * Holds only the social handles object and the name; the other profile fields stay out of this
     * body.
     */
    public JsonObject getUserFromRegistrationAsJson() {
        JsonObject userJson = new JsonObject();

        JsonObject socialHandles = new JsonObject();
        socialHandles.addProperty(KEY_TWITTER_HANDLE, mTwitterHandle);
        socialHandles.addProperty(KEY_INSTAGRAM_HANDLE, mInstagramHandle);
        userJson.add(KEY_SOCIAL_HANDLES, socialHandles);

        userJson.addProperty(KEY_NAME, mName);

        return userJson;
    }

    /**
     * Replaces any earlier projects object with a new one keyed by project id, each value an
     * object of six fields. For example, two entries give {"id1":{...},"id2":{...}}, while null or
     * empty input gives {}. A null UserProject stored under a key would throw when its getters are
     * called.
     */
    public void setProjectMap(Map<String, UserProject> projects) {
        JsonObject map = new JsonObject();
        if(projects != null && projects.size() > 0) {
            for(String id : projects.keySet()) {
                JsonObject projectData = new JsonObject();
                UserProject project = projects.get(id);

                projectData.addProperty(KEY_DATE_REGISTERED, project.getDateRegistered());
                projectData.addProperty(KEY_LOGO_URL, project.getLogoUrl());
                projectData.addProperty(KEY_VIDEO_CONTRIBUTED, project.getVideosContributed());
                projectData.addProperty(KEY_TITLE, project.getTitle());
                projectData.addProperty(KEY_BACKGROUND_URL, project.getBackgroundUrl());
                projectData.addProperty(KEY_PHOTOS_CONTRIBUTED, project.getPhotosContributed());

                map.add(id, projectData);
            }
        }
        mProjectMap = map;
    }

    public String getFacebookToken() {
        return mFacebookToken;
    }

    public String getEmail() {
        return mEmail;
    }

    public String getPushToken() {
        return mPushToken;
    }

    public String getAppId() {
        return mAppId;
    }

    public String getPlatform() {
        return mPlatform;
    }

    public String getDeviceModel() {
        return mDeviceModel;
    }

    public String getOsVersion() {
        return mOsVersion;
    }

    public String getTimeZone() {
        return mTimeZone;
    }

    public String getDateOfBirth() {
        return mDateOfBirth;
    }

    public String getGender() {
        return mGender;
    }

    public String getName() {
        return mName;
    }

    public String getAppVersion() {
        return mAppVersion;
    }

    public String getAdalToken() {
        return mAdalToken;
    }

    public String getAdalRefreshToken() {
        return mAdalRefreshToken;
    }

    public String getPassword() {
        return mPassword;
    }

    public String getInstagramHandle() {
        return mInstagramHandle;
    }

    public String getTwitterHandle() {
        return mTwitterHandle;
    }


    /**
     * Version number, push token and build helper are fixed when the Builder is created. Every
     * other value is optional and stays null unless its setter is called. Each setter returns this
     * for chaining, and a repeated call keeps only the last value.
     */
    public static class Builder {
        private final String versionNumber;
        private final String pushToken;
        private final BuildInfo buildHelper;

        private String appId;
        private String name;
        private String email;
        private String facebookToken;
        private String password;
        private String dateOfBirth;
        private String gender;
        private String adalToken;
        private String adalRefreshToken;
        private String instagramHandle;
        private String twitterHandle;

        public Builder(String versionNumber, String pushToken, BuildInfo buildHelper) {
            this.versionNumber = versionNumber;
            this.pushToken = pushToken;
            this.buildHelper = buildHelper;
        }

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder email(String email) {
            this.email = email;
            return this;
        }

        public Builder facebookToken(String facebookToken) {
            this.facebookToken = facebookToken;
            return this;
        }

        public Builder password(String password) {
            this.password = password;
            return this;
        }

        public Builder dateOfBirth(String dateOfBirth) {
            this.dateOfBirth = dateOfBirth;
            return this;
        }

        public Builder gender(String gender) {
            this.gender = gender;
            return this;
        }

        public Builder adalToken(String adalToken) {
            this.adalToken = adalToken;
            return this;
        }

        public Builder adalRefreshToken(String adalRefreshToken) {
            this.adalRefreshToken = adalRefreshToken;
            return this;
        }

        public Builder instagramHandle(String instagramHandle) {
            this.instagramHandle = instagramHandle;
            return this;
        }

        public Builder twitterHandle(String twitterHandle) {
            this.twitterHandle = twitterHandle;
            return this;
        }

        /**
         * Each call creates a new Registration from the Builder's current values, so one Builder
         * can produce several instances.
         */
        public Registration build() {
            return new Registration(this);
        }
    }
}
