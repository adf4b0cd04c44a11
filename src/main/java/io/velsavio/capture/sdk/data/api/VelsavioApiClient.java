package io.velsavio.capture.sdk.data.api;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import io.reactivex.Observable;
import io.velsavio.capture.sdk.data.api.exception.ApiClientException;
import io.velsavio.capture.sdk.data.api.exception.NotFoundException;
import io.velsavio.capture.sdk.data.api.exception.VelsavioUserNotAuthenticatedException;
import io.velsavio.capture.sdk.data.api.json.AppVersion;
import io.velsavio.capture.sdk.data.api.json.Registration;
import io.velsavio.capture.sdk.data.api.json.RemoteUploadItem;
import io.velsavio.capture.sdk.data.api.json.VelsavioFeedItem;
import io.velsavio.capture.sdk.data.api.json.VelsavioMessage;
import io.velsavio.capture.sdk.data.api.json.project.Project;
import io.velsavio.capture.sdk.data.api.json.project.ProjectDetails;
import io.velsavio.capture.sdk.data.api.json.user.User;
import io.velsavio.capture.sdk.data.api.json.user.UserProfile;
import io.velsavio.capture.sdk.data.api.json.user.UserProject;
import io.velsavio.capture.sdk.data.local.row.AnalyticsRow;
import io.velsavio.capture.sdk.feature.uploader.data.PreparedUpload;
import io.velsavio.capture.sdk.feature.uploader.ProgressCallback;
import io.velsavio.capture.sdk.util.CaptureUtils;
import io.velsavio.capture.sdk.log.LogUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class VelsavioApiClient {
    /**
     * The one server setting: the Java system property "velsavio.api.url" (for example
     * "http://localhost:8089", see README.md). Unset, the client talks to the production hosts
     * below. Set, that one server answers for all of them: the API, the health check, the Google
     * reachability probe, the upload proxy and the media storage.
     */
    static final String SERVER_SETTING = System.getProperty("velsavio.api.url");
    public static final String API_URL = SERVER_SETTING != null ? SERVER_SETTING : "https://api.videoplatform.example";
    static final String HEALTHCHECK_URL = SERVER_SETTING != null ? SERVER_SETTING + "/healthcheck" : "http://api.videoplatform.example/healthcheck";
    static final String GOOGLE_CHECK_URL = SERVER_SETTING != null ? SERVER_SETTING + "/googleapis" : "https://googleapis.com";
    static final String PROXY_URL = SERVER_SETTING != null ? SERVER_SETTING : "https://p.videoplatform.example";
    /**
     * Where confirmed media is stored, as "{STORAGE_URL}/{hash}.{mp4|jpg}".
     */
    public static final String STORAGE_URL = SERVER_SETTING != null ? SERVER_SETTING + "/storage/360.media.example" : "https://storage.googleapis.com/360.media.example";
    static final String TAG = VelsavioApiClient.class.getSimpleName();
    static final String EVENT_URL = String.format(Locale.US, "%s/event", API_URL);
    static final String USER_URL = String.format(Locale.US, "%s/user", API_URL);
    static final String USER_ID_URL = String.format(Locale.US, "%s/user/%%s", API_URL);
    public static final String SESSION_URL = String.format(Locale.US, "%s/user/session", API_URL);
    public static final String PASSWORD_RESET_URL = String.format(Locale.US, "%s/user/session/password-reset", API_URL);
    public static final String EMAIL_AUTHENTICATION_URL = String.format(Locale.US, "%s/user/email-authentication", API_URL);
    public static final String EMAIL_VALIDATION_URL = String.format(Locale.US, "%s/user/email-validation", API_URL);
    public static final String EMAIL_LOGIN_URL = String.format(Locale.US, "%s/user/email-login", API_URL);
    static final String USER_VIDEO_URL = String.format(Locale.US, "%s/user/%%s/video/%%s", API_URL);
    static final String USER_PROFILE_URL = String.format(Locale.US, "%s/user/%%s/profile", API_URL);
    private static final String CREWS_URL = String.format(Locale.US, "%s/crews?include_metadata=true", API_URL);
    private static final String CREWS_ACCOUNT_URL = String.format(Locale.US, "%s/crews?account=%%s&include_metadata=true", API_URL);
    private static final String CREWS_SUBGROUP_URL = String.format(Locale.US, "%s/crews?account=%%s&subgroup=%%s&include_metadata=true", API_URL);
    public static final String GROUP_CONFIG_URL = String.format(Locale.US, "%s/group/%%s/config", API_URL);
    static final String CREW_URL = String.format(Locale.US, "%s/crews/%%s?trashed=false", API_URL);
    private static final String UPLOAD_REQUEST_URL = String.format(Locale.US, "%s/upload-request/%%s", API_URL);
    private static final String VIDEO_URL = String.format(Locale.US, "%s/video", API_URL);
    /**
     * The trailing '?' stays in every formatted video URL, for example ".../video/abc?".
     */
    static final String VIDEO_ID_URL = String.format(Locale.US, "%s/video/%%s?", API_URL);
    /**
     * photoName is inserted as it is into the filename query parameter, before the fixed ".jpg"
     * suffix and bucket.
     */
    public static final String PROFILE_PHOTO_UPLOAD_URL = String.format(Locale.US, "%s/upload-request?filename=contributors_profile_photos/%%s.jpg&bucket=profilephotos", API_URL);
    /**
     * This URL and the message-count URL already carry a query string, so buildMessagesUrl appends
     * with '&'.
     */
    static final String USER_MESSAGES_URL = String.format(Locale.US, "%s/user/%%s/messages?v2=true", API_URL);
    private static final String USER_MESSAGE_COUNT_URL = String.format(Locale.US, "%s/user/%%s/message_count?v2=true&only_unread=true", API_URL);
    static final String PROJECT_FEED_URL = String.format(Locale.US, "%s/project/%%s/feed", API_URL);
    public static MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");
    private static MediaType JPEG_MEDIA_TYPE = MediaType.parse("image/jpeg");
    /**
     * Set only by initialize. Methods that use this field, such as getProjectDetails and
     * sendAnalytics, need initialize to have run. The other methods build their own new Gson(),
     * which has neither the AppVersion adapter nor null serialization.
     */
    static Gson gson;
    /**
     * Null until initialize runs. Every request in this class goes through it or through a client
     * built from it.
     */
    public static OkHttpClient httpClient;
    public static volatile boolean googleReachable; // cached result of the Google firewall check
    public static volatile boolean googleChecked;   // whether the Google firewall check has been done

    /**
     * Initializes the client with the provided context
     *
     * @param ctx the {@link Context}
     */
    public static void initialize(final Context ctx) {
        // To cache responses, we need a directory to store such responses.
        // {@code Context.getExternalCacheDir()} may not be accessible, in which case the
        // internal cache dir is used.
        File cacheDir = null;
        // External cache storage is preferred, with the internal cache dir as fallback. If both
        // are null, the client is built with no response cache.
        if (ctx.getExternalCacheDir() == null) {
            Log.e(TAG, ".initialize() - External cache dir is not available - using internal");
            cacheDir = ctx.getCacheDir();
        } else {
            cacheDir = ctx.getExternalCacheDir();
        }
        Cache cache = (cacheDir != null) ? new Cache(cacheDir, 10L * 1024 * 1024) : null;

        //build client
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder()
                .connectTimeout(15L, TimeUnit.SECONDS)
                .readTimeout(15L, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true);

        if (cache != null) {
            clientBuilder.cache(cache);
        }
        httpClient = clientBuilder.build();

        // Only the shared gson field gets the AppVersion adapter and serializeNulls.
        GsonBuilder builder = new GsonBuilder().registerTypeAdapter(AppVersion.class, new AppVersionAdapter()).serializeNulls();
        // The googleChecked reset that follows makes the next proxy decision probe the network
        // again rather than reuse an earlier result.
        gson = builder.create();

        //we need to check if Google APIs are firewalled
        googleChecked = false;
    }

    /**
     * Gets the user projects from a session token.
     *
     * @param sessionToken the token
     * @return the map containing all the projects related to the token
     */
    public static io.reactivex.Single<Map<String, UserProject>> getUserProjectsFromSession(final String sessionToken) {
        // Emits the user's projects keyed by project id. The session token is placed in the URL
        // path without encoding.
        return io.reactivex.Single.create((io.reactivex.SingleOnSubscribe<Map<String, UserProject>>) e -> {
            // Make a request
            Request request = new Request.Builder().url(String.format(Locale.US, SESSION_URL + "/%s", sessionToken)).build();

            // --- Network call
            Response response = httpClient.newCall(request).execute();
            if (response.isSuccessful()) {
                Gson gson = new Gson();
                String userResponse = response.body().string();
                response.body().close();

                // A JSON null "projects" yields an empty map. A response with no "projects" key
                // makes parseUserProjects throw NullPointerException.
                e.onSuccess(parseUserProjects(gson.fromJson(userResponse, JsonObject.class)));
            } else {
                e.onError(new IOException("Unexpected response from server: " + response));
            }
        });
    }

    /**
     * Gets the subgroups configured for a group and emits them as a map.
     *
     * @param client     the client instance
     * @param groupKey   the group key
     * @param emitter    the emitter receiving the result
     */
    public static void getAccountRegions(VelsavioApiClient client, String groupKey, io.reactivex.SingleEmitter emitter) throws IOException {
        // The response must contain a "subgroups" object, emitted as a Map<String, String>. A
        // missing key throws NullPointerException.
        Request request = new Request.Builder().url(String.format(Locale.US, GROUP_CONFIG_URL, groupKey)).build();

        // --- Network call
        Response response = httpClient.newCall(request).execute();
        if (response.isSuccessful()) {
            Gson gson = new Gson();
            String responseAsString = response.body().string();
            response.body().close();
            emitter.onSuccess((Map) gson.fromJson(gson.fromJson(responseAsString, JsonObject.class).get("subgroups").toString(),
                    new TypeToken<Map<String, String>>() {}.getType()));
        } else {
            emitter.onError(new IOException("Unexpected response from server: " + response));
        }
    }

    /**
     * Gets the projects from the group config.
     *
     * @param accountKey the groups linked to the account key in parameter
     * @param subGroupValue the subgroup we want
     * @return the list of projects
     */
    public static io.reactivex.Single<List<Project>> getProjects(final String accountKey, final String subGroupValue) {
        return io.reactivex.Single.create((io.reactivex.SingleOnSubscribe<List<Project>>) e -> {
            // URL choice: with account and subgroup, only that subgroup; with account alone, all
            // of its crews; with no account, all crews. A subgroup given without an account is
            // ignored. Every variant asks for metadata.
            String url = CREWS_URL;
            if (accountKey != null && subGroupValue != null) {
                url = String.format(Locale.US, CREWS_SUBGROUP_URL, accountKey, subGroupValue);
            } else if (accountKey != null) {
                url = String.format(Locale.US, CREWS_ACCOUNT_URL, accountKey);
            }

            // API version 4.0 is sent as a plain header here, without signing. The signed calls
            // use 3.0 or 3.1.
            Request request = new Request.Builder().url(url).addHeader("x-velsavio-api-version", "4.0").build();

            // --- Network call
            Response response = httpClient.newCall(request).execute();
            if (response.isSuccessful()) {
                Gson gson = new Gson();
                String responseAsString = response.body().string();
                response.body().close();
                e.onSuccess(parseProjects(gson.fromJson(responseAsString, JsonObject.class)));
            } else {
                e.onError(new IOException("Unexpected response from server: " + response));
            }
        });
    }

    /**
     * Gets the project details from the group config.
     *
     * @param projectKey the project key we want details for
     * @return the project details if no exception/no issue
     */
    public static ProjectDetails getProjectDetails(String projectKey) throws IOException {
        String url;
        try {
            // A URISyntaxException from normalizeUrl is logged and replaced by an IOException, so
            // callers see a single exception type. The cause is not chained.
            url = CaptureUtils.normalizeUrl(String.format(Locale.US, CREW_URL, projectKey));
        } catch (URISyntaxException ex) {
            LogUtils.errorWithCause(TAG, ".getProjectDetails() - exception caught while getting project details", ex);
            throw new IOException("Could not format the URL to reach the server");
        }

        Request request = new Request.Builder().url(url).build();

        // --- Network call
        Response response = httpClient.newCall(request).execute();
        if (response.isSuccessful()) { //2xx
            ProjectDetails project = gson.fromJson(response.body().charStream(), ProjectDetails.class);
            response.body().close();
            // The requested key is passed to setId after parsing.
            project.setId(projectKey);
            return project;
        } else {
            throw new IOException("Unexpected response from server: " + response);
        }
    }

    /**
     * Gets the project details from the group config as an Rx stream
     *
     * @param projectKey the project key we want details for
     * @return the project details if no exception/no issue
     */
    public static Observable<ProjectDetails> getProjectDetailsRx(String projectKey) {
        return Observable.fromCallable(() -> {
            String url;
            try {
                url = CaptureUtils.normalizeUrl(String.format(Locale.US, CREW_URL, projectKey));
            } catch (URISyntaxException ex) {
                LogUtils.errorWithCause(TAG, ".getProjectDetails() - exception caught while getting project details", ex);
                throw new IOException("Could not format the URL to reach the server");
            }

            Request request = new Request.Builder().url(url).build();

            // --- Network call
            Response response = httpClient.newCall(request).execute();
            if (!response.isSuccessful()) {
                Log.e(TAG, ".getProjectDetailsRx() - unexpected response: " + response);
                throw new IOException("Unexpected response from server: " + response);
            }
            // Same flow as getProjectDetails, but failures are thrown inside the lambda instead of
            // from the method.
            ProjectDetails project = gson.fromJson(response.body().charStream(), ProjectDetails.class);
            response.body().close();
            project.setId(projectKey);
            return project;
        });
    }

    /**
     * Gets the messages of a user.
     *
     * @param uuid               the uuid of the user
     * @param lastSyncTimestamp  a timestamp indicating the latest update time
     * @param projectKey         the project key
     * @param sessionAuthToken   a session token for authentication
     * @return a stream with the messages received when the operation succeed
     */
    public static Observable<List<VelsavioMessage>> getMessagesForUuid(String uuid, long lastSyncTimestamp, String projectKey, String sessionAuthToken) {
        return Observable.fromCallable(() -> {
            String fullUrl = buildMessagesUrl(uuid, projectKey, lastSyncTimestamp, USER_MESSAGES_URL);
            Request request = addAuthHeaders(new Request.Builder().url(fullUrl).get(), sessionAuthToken, uuid, "GET", fullUrl, "3.0");

            // --- Network call
            Response response = httpClient.newCall(request).execute();
            // The 401 case is checked before the general check below. It raises
            // VelsavioUserNotAuthenticatedException carrying the token that was sent, instead of a
            // plain IOException.
            if (response.code() == 401) {
                throw new VelsavioUserNotAuthenticatedException(response.body().string(), sessionAuthToken);
            }
            if (!response.isSuccessful()) {
                throw new IOException("Unexpected code " + response);
            }
            Gson gson = new Gson();
            String userResponse = response.body().string();
            response.body().close();
            // The response must hold a "messages" array. A missing key throws
            // NullPointerException.
            VelsavioMessage[] messages = gson.fromJson(gson.fromJson(userResponse, JsonObject.class).get("messages").toString(), VelsavioMessage[].class);
            for (VelsavioMessage message : messages) {
                // Each message's persisted read flag starts out equal to the read flag the server
                // returned.
                message.setReadPersisted(message.getIsRead());
            }
            return Arrays.asList(messages);
        });
    }

    /**
     * Gets the number of unread messages for a user.
     *
     * @param uuid              the uuid of the user
     * @param projectKey        the project key
     * @param sessionAuthToken  a token for authentication
     * @param lastSyncTimestamp a timestamp indicating the latest update time
     * @return a single with the unread message count received when the operation succeed
     */
    public static io.reactivex.Single<Integer> getUnreadMessageCount(final String uuid, final String projectKey, final String sessionAuthToken, final long lastSyncTimestamp) {
        return io.reactivex.Single.create((io.reactivex.SingleOnSubscribe<Integer>) e -> {
            // Uses the same filters as the message list: a 0 timestamp and a null projectKey are
            // left out of the URL.
            String fullUrl = buildMessagesUrl(uuid, projectKey, lastSyncTimestamp, USER_MESSAGE_COUNT_URL);

            Request request = addAuthHeaders(new Request.Builder()
                    .url(fullUrl).get(), sessionAuthToken, uuid, "GET", fullUrl, "3.0");

            // --- Network call
            Response response = httpClient.newCall(request).execute();
            if (response.isSuccessful()) {
                Gson gson = new Gson();
                String userResponse = response.body().string();
                response.body().close();
                e.onSuccess(gson.fromJson(userResponse, JsonObject.class).get("count").getAsInt());
            } else {
                e.onError(new IOException("Unexpected code " + response));
            }
        });
    }

    /**
     * Mark a video message as read so it does not get fetched subsequently
     *
     * @param uuid             uuid of the user
     * @param sessionAuthToken a token for authentication
     * @param messageIds       the message ids aka videos Ids
     * @return whether the server accepted the update
     */
    public static Observable<Boolean> setLocalMessageRead(String uuid, String sessionAuthToken, List<String> messageIds) {
        // Marks every id as read in one PUT of {"messages":[{"message_id":..., "is_read":true},
        // ...]}. An empty list still sends an empty array. Only a 401 raises; any other failure
        // emits false.
        return Observable.fromCallable(() -> {
            JsonObject root = new JsonObject();
            JsonArray messages = new JsonArray();
            for (String messageId : messageIds) {
                JsonObject message = new JsonObject();
                message.addProperty("message_id", messageId);
                message.addProperty("is_read", true);
                messages.add(message);
            }
            root.add("messages", messages);

            // No filters are added here. The URL ends in "?v2=true", and the signed path is that
            // URL without its query.
            String url = String.format(Locale.US, USER_MESSAGES_URL, uuid);
            Request request = addAuthHeaders(new Request.Builder().url(url).put(RequestBody.create(JSON_MEDIA_TYPE, root.toString())),
                    sessionAuthToken, uuid, "PUT", url, "3.0");

            // --- Network call
            Response response = httpClient.newCall(request).execute();
            if (response.code() == 401) {
                throw new VelsavioUserNotAuthenticatedException(response.body().string(), sessionAuthToken);
            }
            boolean successful = response.isSuccessful();
            response.body().close();
            return successful;
        });
    }

    /**
     * Send a user video message to a group of users
     *
     * @param groupId          the group id
     * @param messageToWrite   the message to send
     * @param videoKey         the video key
     * @param timestamp        a timestamp indicating the latest update time
     * @param sessionAuthToken a token for authentication
     * @return the messages returned by the server
     */
    public static Observable<List<VelsavioMessage>> sendMessage(String groupId, VelsavioMessage messageToWrite, String videoKey, long timestamp, String sessionAuthToken) {
        return Observable.fromCallable(() -> {
            // Both groupId and messageToWrite are required. A null in either throws
            // RuntimeException before any request is built.
            if (groupId == null || messageToWrite == null) {
                throw new RuntimeException(String.format(Locale.US, "uuid: %s, message: %s - both must not be null", groupId, messageToWrite));
            }
            Gson gson = new Gson();
            String messageJson = gson.toJson(messageToWrite, VelsavioMessage.class);
            // groupId fills the user slot of the messages URL and is also the user id signed in
            // the auth headers. videoKey becomes the account filter.
            String fullUrl = buildMessagesUrl(groupId, videoKey, timestamp, USER_MESSAGES_URL);
            Request request = addAuthHeaders(new Request.Builder().url(fullUrl).post(RequestBody.create(JSON_MEDIA_TYPE, messageJson)),
                    sessionAuthToken, groupId, "POST", fullUrl, "3.0");

            // --- Network call
            Response response = httpClient.newCall(request).execute();
            if (response.code() == 401) {
                throw new VelsavioUserNotAuthenticatedException(response.body().string(), sessionAuthToken);
            }
            if (!response.isSuccessful()) {
                throw new IOException("Unexpected code " + response);
            }
            String responseString = response.body().string();
            response.body().close();
            // The reply is parsed like getMessagesForUuid's: a "messages" array, with each read
            // flag copied into the persisted flag.
            VelsavioMessage[] messages = gson.fromJson(gson.fromJson(responseString, JsonObject.class).get("messages").toString(), VelsavioMessage[].class);
            for (VelsavioMessage message : messages) {
                message.setReadPersisted(message.getIsRead());
            }
            return Arrays.asList(messages);
        });
    }

    /**
     * Appends optional filters to a base URL that already holds a query ("?v2=true"), which is why
     * each filter starts with '&'. A timestamp of 0 and a null projectKey both mean "leave out".
     * Example: uuid u1, key p and timestamp 12345 on USER_MESSAGES_URL give
     * ".../user/u1/messages?v2=true&from_timestamp=12345&account=p". Values are inserted without
     * URL encoding.
     */
    private static String buildMessagesUrl(String uuid, String projectKey, long lastSyncTimestamp, String baseUrl) {
        StringBuilder urlStringBuilder = new StringBuilder();
        urlStringBuilder.append(String.format(Locale.US, baseUrl, uuid));
        if (projectKey != null && lastSyncTimestamp != 0) {
            urlStringBuilder.append(String.format("&from_timestamp=%s&account=%s", lastSyncTimestamp, projectKey));
        } else {
            if (lastSyncTimestamp != 0) {
                urlStringBuilder.append(String.format(Locale.US, "&from_timestamp=%s", lastSyncTimestamp));
            } else if (projectKey != null) {
                urlStringBuilder.append(String.format(Locale.US, "&account=%s", projectKey));
            }
        }
        return urlStringBuilder.toString();
    }

    /**
     * Gets the crewfeed for the project key integration
     *
     * @param uuid             the uuid of the user
     * @param projectKey       the project key
     * @return the crew feed linked to this project
     */
    public static Observable<VelsavioFeedItem[]> getFeed(String uuid, String projectKey) {
        // The URL is formatted when getFeed is called, not when the request runs. The lambda
        // reuses that string.
        final String url = String.format(Locale.US, PROJECT_FEED_URL, projectKey) + String.format(Locale.US, "?uuid=%s", uuid);
        return Observable.fromCallable(() -> {
            Request request = new Request.Builder().url(url).get().build();

            // --- Network call
            Response response = httpClient.newCall(request).execute();
            if (!response.isSuccessful()) {
                Log.e(TAG, ".getFeedRx() - unexpected response: " + response);
                throw new IOException("Unexpected code " + response);
            }
            Gson gson = new Gson();
            String responseString = response.body().string();
            response.body().close();
            // The response must hold a "feed" array. A missing key throws NullPointerException.
            return gson.fromJson(gson.fromJson(responseString, JsonObject.class).get("feed").toString(), VelsavioFeedItem[].class);
        });
    }

    /**
     * Sets a star for a video or removes it
     *
     * @param uuid             the uuid of the user
     * @param projectKey       the project key (aka the account key)
     * @param uploadKey        the feed item key
     * @param star             a boolean telling if it setting or unsetting this star
     * @return the number returned by the server when it succeeds or an error throwable if it has failed
     */
    public static Observable<Integer> setStarOnFeedItem(String uuid, String projectKey, String uploadKey, boolean star) {
        return Observable.fromCallable(() -> {
            // A two-level path: the project's feed, then the item. For example,
            // ".../project/p/feed/k1".
            String url = String.format(Locale.US, PROJECT_FEED_URL + "/%s", projectKey, uploadKey);
            JsonObject body = new JsonObject();
            body.addProperty("star", star);
            body.addProperty("uuid", uuid);

            Request request = new Request.Builder().url(url).put(RequestBody.create(JSON_MEDIA_TYPE, body.toString())).build();

            // --- Network call
            Response response = httpClient.newCall(request).execute();
            if (!response.isSuccessful()) {
                Log.e(TAG, ".setStarOnFeedItemRx() - unexpected response: " + response);
                // A 404 becomes NotFoundException("media"), so a missing item can be told apart
                // from other failures.
                if (response.code() == 404) {
                    throw new NotFoundException("media");
                }
                throw new IOException("Unexpected code " + response);
            }
            String responseString = response.body().string();
            response.body().close();
            // The body must be a bare integer. Any other text throws NumberFormatException.
            return Integer.valueOf(responseString);
        });
    }

    /**
     * Reports a video (inappropriate content)
     *
     * @param uuid             the uuid of the user
     * @param projectKey       the project key
     * @param feedItemKey the feed item key
     * @return an asynchronous result as an observable
     */
    public static io.reactivex.Single<VelsavioFeedItem> reportFeedItem(String uuid, String projectKey,  String feedItemKey) {
        return io.reactivex.Single.create((io.reactivex.SingleOnSubscribe<VelsavioFeedItem>) e -> {
            String url = String.format(Locale.US, PROJECT_FEED_URL + "/%s", projectKey, feedItemKey);

            //construct the request body
            JsonObject body = new JsonObject();
            // Uses the same per-item endpoint as setStarOnFeedItem. Here the body carries
            // "report": true, and the answer is parsed as a VelsavioFeedItem.
            body.addProperty("report", true);
            body.addProperty("uuid", uuid);

            Request request = new Request.Builder().url(url).put(
                    RequestBody.create(JSON_MEDIA_TYPE, body.toString())).build();

            // --- Network call
            Response response = httpClient.newCall(request).execute();
            if (response.isSuccessful()) {
                Gson gson = new Gson();
                String responseString = response.body().string();
                response.body().close();

                e.onSuccess(gson.fromJson(responseString, VelsavioFeedItem.class));
            } else {
                e.onError(new IOException("Unexpected code " + response));
            }
        });
    }

    /**
     * Requests an url to upload videos. This is synchronous so make sure you call it from a
     * background thread.
     *
     * @return the url
     * @throws IOException if the server does not answer with 201
     */
    public static String requestUploadUrl(String projectKey) throws IOException {
        String url = String.format(Locale.US, UPLOAD_REQUEST_URL, projectKey);

        Request request = new Request.Builder()
                .url(url)
                .post(RequestBody.create(JSON_MEDIA_TYPE, ""))
                .build();

        // --- Network call. A upload client has specific timeout to accommodate big media
        Response response = buildUploadClient(httpClient, true).newCall(request).execute();

        // Only 201 is accepted; any other 2xx is thrown as IOException. The Location header is
        // returned as it is and is null when absent.
        if (response.code() == 201) {
            final String location = response.header("Location");
            response.body().close();
            return location;
        } else {
            throw new IOException("Unexpected response from server: " + response);
        }
    }

    /**
     * Do a query on the server to see how much we got uploaded for this url, and what the server's
     * status is. This is synchronous so make sure you call it from a background thread.
     *
     * @param url the upload url
     * @param contentLength the full content length
     * @return an UploadStatus object, may be null
     */
    public static UploadStatus queryUploadStatus(String url, long contentLength) throws VelsavioUploadException, IOException {

        final String contentRange = contentLength == 0 ? "bytes */*" : "bytes */" + contentLength;

        // A upload client has specific timeout to accommodate large media
        OkHttpClient uploadClient = buildUploadClient(httpClient, true);

        uploadClient.connectionPool().evictAll();

        // Redirect google based urls to the proxy if client's google is firewalled
        url = isGoogleFirewalledSync() ? url.replace("https://www.googleapis.com", PROXY_URL) : url;

        Request request = new Request.Builder()
                .url(url)
                .put(RequestBody.create(JSON_MEDIA_TYPE, ""))
                .addHeader("Content-Length", "0")
                .addHeader("Content-Range", contentRange)
                .build();

        // 410 and 403 become VelsavioUploadException carrying that code. 308 is let through although
        // it is not a success, because it reports a partly stored upload. Any other failure is an
        // IOException.
        Response response = uploadClient.newCall(request).execute();

        // 410: Upload url not valid anymore so video can't be uploaded
        if (response.code() == 410) {
            response.body().close();
            throw new VelsavioUploadException("Error received from server: " + response, 410);
        } else if (response.code() == 403) {
            response.body().close();
            throw new VelsavioUploadException("Error received from server: " + response, 403);
        } else if (!response.isSuccessful() && response.code() != 308) {
            response.body().close();
            throw new IOException("Unexpected response from server: " + response);
        }

        UploadStatus status;

        // 200 means everything is stored: the status is total/total, so isDone() is true. 308
        // reads Range. Any other success code, such as 201 or 204, returns null.
        switch (response.code()) {
            case 200:
                response.body().close();
                status =  new UploadStatus(contentLength, contentLength);
                break;
            case 308:
                String rangeHeader = response.header("Range");
                response.body().close();
                if (rangeHeader == null || rangeHeader.trim().length() <= 0) {
                    // If range is not supplied, then we have not started uploading
                    status = new UploadStatus(0, contentLength);
                } else {
                    // Parse the range header
                    String[] parts = rangeHeader.split("-");
                    // Only the text after the first '-' is used: "bytes=0-1048575" gives 1048576
                    // as bytesUploaded, one past the last stored byte. A header without '-' throws
                    // ArrayIndexOutOfBoundsException, and a non-numeric tail throws
                    // NumberFormatException.
                    status = new UploadStatus(Long.parseLong(parts[1]) + 1, contentLength);
                }

                break;
            default:
                response.body().close();
                status = null;
        }

        return status;
    }

    /**
     * Upload the file data for a video. It will start from the offset specified in the
     * {@link UploadStatus} param. This is synchronous so make sure you call it from a background
     * thread.
     *
     * @param item             the uploading item
     * @param inputStream      input stream for the file data
     * @param status           the upload status
     * @param progressCallback will be told about the progress of the file upload after each
     *                         buffer written
     * @throws IOException if the upload fails or the server answers with an error
     */
    public static void uploadFileData(final PreparedUpload item, final InputStream inputStream,
                                       final UploadStatus status,
                                       final ProgressCallback progressCallback) throws IOException {
        // A finished status returns before any network use.
        if (status.isDone()) {
            return;
        } else {
            String.format(Locale.US, "[%s] Uploading file [%s] to [%s]", item.uuid, item.fileUri, item.uploadUrl);
        }

        // A upload client has specific timeout to accommodate large media
        OkHttpClient uploadClient = buildUploadClient(httpClient, false);

        uploadClient.connectionPool().evictAll();

        Response response = null;

        try {
            RequestBody body = new RequestBody() {
                private long uploadedBytes;

                @Override
                public final MediaType contentType() {
                    return MediaType.parse(item.mimeType);
                }

                // uploadedBytes guards against writeTo running again for the same body. On the
                // first call, when the server is ahead, it skips to status.bytesUploaded. A later
                // call after bytes were written returns without writing. With status at 0, the
                // first call sends the whole stream.
                @Override
                public final void writeTo(okio.BufferedSink sink) throws IOException {
                    // Resume from what the server already has
                    if (status.bytesUploaded > uploadedBytes) {
                        this.uploadedBytes = status.bytesUploaded;
                        inputStream.skip(this.uploadedBytes);
                    } else if (uploadedBytes > 0) {
                        return;
                    }
                    byte[] buf = new byte[8192];
                    int count = inputStream.read(buf);
                    while (count != -1) {
                        sink.write(buf, 0, count);
                        // Progress includes the skipped prefix. Resuming at 1000, the first full
                        // 8192-byte buffer reports 9192.
                        this.uploadedBytes = this.uploadedBytes + count;

                        // Update the progress
                        if (progressCallback != null) {
                            progressCallback.onProgress(uploadedBytes);
                        }

                        count = inputStream.read(buf);
                    }

                    // Update progress when at the very end in case we had some residual bytes
                    // missed before.
                    if (progressCallback != null) {
                        progressCallback.onProgress(uploadedBytes);
                    }

                    // The stream is closed after the last read, so the same stream cannot feed a
                    // second full write.
                    inputStream.close();
                }
            };

            String url = isGoogleFirewalledSync() ? item.uploadUrl.replace("https://www.googleapis.com", PROXY_URL) : item.uploadUrl;

            // Content-Length is the remaining byte count, and Content-Range comes from
            // rangeString. With 1000 of 5000 stored, these are 4000 and "bytes 1000-4999/5000".
            Request request = new Request.Builder()
                    .url(url)
                    .put(body)
                    .addHeader("Content-Length", String.valueOf(status.bytesTotal - status.bytesUploaded))
                    .addHeader("Content-Range", status.rangeString())
                    .build();

            // --- Network call.
            response = uploadClient.newCall(request).execute();
        } catch (IOException e) {
            // The IOException is logged and replaced by "Request interrupted". The cause appears
            // only in the log.
            Log.e(TAG, ".uploadFileData() - exception caught while uploading the file", e);
            throw new IOException("Request interrupted");
        }

        // Any non-success, including 308, throws here. A success closes the body and returns.
        if (response != null && response.isSuccessful()) {
            final int code = response.code();
            response.body().close();
            String.format(Locale.US, "[%s] Response status [code=%d]", item.uuid, code);
        } else {
            throw new IOException("Unexpected response from server: " + response);
        }
    }

    /**
     * Sends the upload metadata to the server to confirm the upload.
     *
     * @param item the item that has been uploaded
     */
    public static RemoteUploadItem sendUploadConfirmation(final PreparedUpload item) throws IOException {
        // Metadata is sent as UTF-8 bytes through a client built by buildUploadClient.
        RequestBody body = RequestBody.create(JSON_MEDIA_TYPE, item.metadata.toString().getBytes("UTF-8"));
        OkHttpClient uploadClient = buildUploadClient(httpClient, true);

        String.format(Locale.US, "[%s] Sending upload confirmation", item.uuid);

        Response response;
        Request request = new Request.Builder()
                .url(VIDEO_URL)
                .post(body).build();

        //--- Network call
        response = uploadClient.newCall(request).execute();

        // Check result
        if (response.isSuccessful()) {
            Gson gson = new Gson();
            String result = response.body().string();
            response.body().close();

            return gson.fromJson(result, RemoteUploadItem.class);
        } else {
            throw new IOException("Unexpected response from server: " + response);
        }
    }

    /**
     * Fetches a url to return the result.
     * @param to      url to fetch
     * @param callback callback executed once the call is completed
     */
    public static void fetchUrlAsync(String to, Callback callback) {
        // Runs on the thread pool because isGoogleFirewalledSync may make blocking network calls.
        // The fetch itself is enqueued, so the callback runs when OkHttp finishes, not inside the
        // AsyncTask.
        new UrlFetchTask(to, callback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Checks the video url to find out when the video has been transcoded.
     * Redirect google based urls to the proxy if client's google is firewalled
     * @param id the url of the video
     * @return a boolean telling if the video is transcoded
     */
    public static Observable<Boolean> isVideoTranscoded(String id) {
        // Emits only true. A non-success answer raises IOException, so "not transcoded yet"
        // arrives as an error, never as false. id is a full URL.
        return Observable.fromCallable(() -> {
            String url = isGoogleFirewalledSync() ? id.replace("https://www.googleapis.com", PROXY_URL) : id;
            Request request = new Request.Builder().url(url).head().build();

            // --- Network call
            Response response = httpClient.newCall(request).execute();
            if (!response.isSuccessful()) {
                throw new IOException("Unexpected response from server: " + response);
            }
            response.body().close();
            return true;
        });
    }

    /**
     * Allows a user to choose if his upload should make it to the crew
     * @param uuid the uuid of the user
     * @param sessionAuthToken a token for authentication
     * @param uploadKey the upload to change the state of
     * @param allowInFeed whether to allow it in the crew feed
     * @return true when the server accepted the change
     */
    public static Observable<Boolean> allowUploadInFeed(final String uuid, final String sessionAuthToken, final String uploadKey, final boolean allowInFeed) {
        return Observable.fromCallable(() -> {
            String url = String.format(Locale.US, USER_VIDEO_URL, uuid, uploadKey);
            JsonObject body = new JsonObject();
            // true sends "unhide" and false sends "hide".
            body.addProperty("action", allowInFeed ? "unhide" : "hide");
            Request request = addAuthHeaders(new Request.Builder().url(url).put(RequestBody.create(JSON_MEDIA_TYPE, body.toString())),
                    sessionAuthToken, uuid, "PUT", url, "3.0");

            // --- Network call
            Response response = httpClient.newCall(request).execute();
            if (response.code() == 401) {
                throw new VelsavioUserNotAuthenticatedException(response.body().string(), sessionAuthToken);
            }
            if (!response.isSuccessful()) {
                throw new IOException("Unexpected code " + response);
            }
            response.body().close();
            return true;
        });
    }

    public static Observable<UserProfile> getUserProfile(final String uuid, final String sessionAuthToken) {
        return Observable.fromCallable(() -> {
            String url = String.format(Locale.US, USER_PROFILE_URL, uuid);
            // Signed with API version 3.1, while the other signed calls here use 3.0.
            Request request = addAuthHeaders(new Request.Builder().url(url).get(), sessionAuthToken, uuid, "GET", url, "3.1");

            // --- Network call
            Response response = httpClient.newCall(request).execute();
            if (response.code() == 401) {
                throw new VelsavioUserNotAuthenticatedException(response.body().string(), sessionAuthToken);
            }
            if (!response.isSuccessful()) {
                throw new IOException("Unexpected code " + response);
            }
            Gson gson = new Gson();
            String responseString = response.body().string();
            response.body().close();
            return gson.fromJson(responseString, UserProfile.class);
        });
    }

    public static Observable<RemoteUploadItem> getUploadItem(final String uuid) {
        return Observable.fromCallable(() -> {
            // uuid fills the video id slot, and the URL ends with '?'.
            String url = String.format(Locale.US, VIDEO_ID_URL, uuid);
            Request request = new Request.Builder().url(url).build();

            // --- Network call
            Response response = httpClient.newCall(request).execute();
            if (!response.isSuccessful()) {
                throw new IOException("Unexpected code " + response);
            }
            Gson gson = new Gson();
            String responseString = response.body().string();
            response.body().close();
            return gson.fromJson(responseString, RemoteUploadItem.class);
        });
    }

    /**
     * Registers a user on the server and emits the created user
     * @param registration the Registration entity
     * @param emitter the emitter receiving the result
     */
    static void registerUserOnServer(Registration registration, io.reactivex.SingleEmitter emitter) throws IOException {
        Request request = new Request.Builder()
                .url(USER_URL)
                .post(RequestBody.create(JSON_MEDIA_TYPE, registration.getRegistrationAsJson().toString())).build();

        Response response = httpClient.newCall(request).execute();
        if (response.isSuccessful()) {
            emitter.onSuccess(parseUserResponse(response));
        } else {
            // Non-success answers are emitted as ApiClientException built from the response. An
            // IOException from the call itself is thrown instead.
            emitter.onError(new ApiClientException(response));
        }
    }

    /**
     * Validates the email sent by a user
     * @param registration the Registration entity
     * @return a rx single
     */
    public static io.reactivex.Single<Boolean> registerUserOnServerTwoFactor(final Registration registration) {
        return io.reactivex.Single.create((io.reactivex.SingleOnSubscribe<Boolean>) e -> {
            //construct JSON
            JsonObject postBody = new JsonObject();
            // Unlike loginTwoFactor, this also nests the full registration object alongside email,
            // app and "register".
            postBody.addProperty("email", registration.getEmail());
            postBody.addProperty("app", registration.getAppId());
            postBody.addProperty("action", "register");
            postBody.add("registration", registration.getRegistrationAsJson());

            Request request = new Request.Builder()
                    .url(EMAIL_VALIDATION_URL)
                    .post(RequestBody.create(JSON_MEDIA_TYPE, postBody.toString())).build();

            Response response = httpClient.newCall(request).execute();
            if (response.isSuccessful()) {
                response.body().close();
                e.onSuccess(true);
            } else {
                e.onError(new ApiClientException(response));
            }
        });
    }

    /**
     * Update user devices on server
     * @param registration the Registration entity
     * @param callback callback executed once the call is completed
     * @param uuid user's id
     * @param authToken the auth token
     */
    public static void updateDevicesOnServer(final Registration registration, final Callback callback, String uuid, String authToken) {
        // Sent asynchronously. The outcome reaches only the given callback.
        RequestBody body = RequestBody.create(JSON_MEDIA_TYPE, registration.getDevicesFromRegistrationAsJson().toString());

        String url = String.format(Locale.US, USER_ID_URL, uuid);
        Request request = addAuthHeaders(new Request.Builder()
                .url(url).put(body), authToken, uuid, "PUT", url, "3.0");

        httpClient.newCall(request).enqueue(callback);
    }

    /**
     * Update user info on the server
     * @param registration the Registration entity
     * @return a stream containing the user after profile update
     */
    public static Observable<User> updateUserProfileOnServer(Registration registration, String uuid, String sessionAuthToken) {
        return Observable.fromCallable(() -> {
            RequestBody body = RequestBody.create(JSON_MEDIA_TYPE, registration.getUserFromRegistrationAsJson().toString());
            String url = String.format(Locale.US, USER_ID_URL, uuid);
            Request request = addAuthHeaders(new Request.Builder().url(url).put(body), sessionAuthToken, uuid, "PUT", url, "3.0");

            // --- Network call
            Response response = httpClient.newCall(request).execute();
            // Same 401-first handling as the other signed calls.
            if (response.code() == 401) {
                throw new VelsavioUserNotAuthenticatedException(response.body().string(), sessionAuthToken);
            }
            if (!response.isSuccessful()) {
                throw new IOException("Unexpected code " + response);
            }
            Gson gson = new Gson();
            String responseString = response.body().string();
            response.body().close();
            return gson.fromJson(responseString, User.class);
        });
    }

    /**
     * Registers a user for a specific project
     * @param project the project key
     * @return a single containing the user project after project joining
     */
    public static io.reactivex.Single<UserProject> registerUserForProject(final String project, final String uuid, final String sessionAuthToken) {
        return io.reactivex.Single.create((io.reactivex.SingleOnSubscribe<UserProject>) e -> {
            String url = String.format(Locale.US, USER_ID_URL, uuid);

            //construct JSON
            JsonObject postBody = new JsonObject();
            JsonArray projects = new JsonArray();
            projects.add(new JsonPrimitive(project));
            postBody.add("projects", projects);

            Request request = addAuthHeaders(new Request.Builder()
                    .url(url)
                    .put(RequestBody.create(JSON_MEDIA_TYPE, postBody.toString())), sessionAuthToken, uuid, "PUT", url, "3.0");

            Response response = httpClient.newCall(request).execute();
            if (response.isSuccessful()) {
                Gson gson = new Gson();
                String userResponse = response.body().string();
                response.body().close();

                // The response must hold a "projects" object keyed by project. The entry for the
                // requested key is parsed and given that key as its project id.
                UserProject userProject = gson.fromJson(
                        gson.fromJson(userResponse, JsonObject.class)
                                .get("projects").getAsJsonObject()
                                .get(project).toString(), UserProject.class);
                userProject.setProjectId(project);
                e.onSuccess(userProject);
            } else {
                e.onError(new ApiClientException(response, sessionAuthToken));
            }
        });
    }

    /**
     * Validates an email of the user for a specific client
     * @param clientKey     a string identifying the client
     * @param emailAddress an email address to be validated
     * @return a single emitting true when the request succeeded
     */
    public static io.reactivex.Single<Boolean> validateEmail(String clientKey, final String emailAddress) {
        return io.reactivex.Single.create((io.reactivex.SingleOnSubscribe<Boolean>) e -> {
            String clientKeyValue = clientKey;
            if (CaptureUtils.isBlank(clientKeyValue)) {
                // A blank client key falls back to "velsavio". The request posts to the
                // password-reset endpoint.
                clientKeyValue = "velsavio";
            }

            //construct JSON
            JsonObject postBody = new JsonObject();
            postBody.addProperty("email", emailAddress);
            postBody.addProperty("account", clientKeyValue);

            Request request = new Request.Builder()
                    .url(PASSWORD_RESET_URL)
                    .post(RequestBody.create(JSON_MEDIA_TYPE, postBody.toString())).build();

            Response response = httpClient.newCall(request).execute();
            if (response.isSuccessful()) {
                response.body().close();
                e.onSuccess(true);
            } else {
                e.onError(new ApiClientException(response));
            }
        });
    }

    /**
     * Validates a two factor authentication code and emits the logged in user
     * @param clientKey    a string identifying the client
     * @param emailAddress the email address of the user
     * @param authCode     the code received by the user
     * @param emitter      the emitter receiving the result
     */
    static void validateTwoFactorAuthCode(String clientKey, String emailAddress, String authCode, io.reactivex.SingleEmitter emitter) throws IOException {
        String clientKeyValue = CaptureUtils.isBlank(clientKey) ? "velsavio" : clientKey;

        //construct JSON
        JsonObject postBody = new JsonObject();
        postBody.addProperty("email", emailAddress);
        postBody.addProperty("account", clientKeyValue);
        postBody.addProperty("auth_code", authCode);

        Request request = new Request.Builder()
                .url(EMAIL_AUTHENTICATION_URL)
                .post(RequestBody.create(JSON_MEDIA_TYPE, postBody.toString())).build();

        Response response = httpClient.newCall(request).execute();
        if (response.isSuccessful()) {
            emitter.onSuccess(parseUserResponse(response));
        } else {
            emitter.onError(new ApiClientException(response));
        }
    }

    /**
     * Validates a user
     * @param clientKey      a string identifying the client
     * @param emailAddress   the email address of the user
     * @param validationCode the validation code
     * @return a single containing a boolean
     */
    public static io.reactivex.Single<Boolean> validateCode(String clientKey, final String emailAddress, final String validationCode) {
        return io.reactivex.Single.create((io.reactivex.SingleOnSubscribe<Boolean>) e -> {
            String clientKeyValue = clientKey;
            if (CaptureUtils.isBlank(clientKeyValue)) {
                clientKeyValue = "velsavio";
            }

            // Only the email is URL-encoded; validationCode and the account are inserted raw. A
            // null email becomes the text "null".
            Request request = new Request.Builder()
                    .url(PASSWORD_RESET_URL + "/" + validationCode + "?email=" + URLEncoder.encode(String.valueOf(emailAddress), "UTF-8") + "&account=" + clientKeyValue)
                    .get().build();

            Response response = httpClient.newCall(request).execute();
            // Only 204 counts as valid. A 200 is reported as ApiClientException.
            if (response.isSuccessful() && response.code() == 204) {
                response.body().close();
                e.onSuccess(true);
            } else {
                e.onError(new ApiClientException(response));
            }
        });
    }

    /**
     * Sets a new password for the user and emits the logged in user
     * @param clientKey      a string identifying the client
     * @param password       the new password
     * @param emailAddress   the email address of the user
     * @param validationCode the validation code
     * @param emitter        the emitter receiving the result
     */
    static void setNewPassword(String clientKey, String password, String emailAddress, String validationCode, io.reactivex.SingleEmitter emitter) throws IOException {
        String clientKeyValue = CaptureUtils.isBlank(clientKey) ? "velsavio" : clientKey;

        //construct JSON
        JsonObject postBody = new JsonObject();
        postBody.addProperty("password", password);
        postBody.addProperty("email", emailAddress);
        postBody.addProperty("account", clientKeyValue);

        // validationCode goes in the path. The body carries password, email and account.
        Request request = new Request.Builder()
                .url(PASSWORD_RESET_URL + "/" + validationCode)
                .put(RequestBody.create(JSON_MEDIA_TYPE, postBody.toString())).build();

        Response response = httpClient.newCall(request).execute();
        if (response.isSuccessful()) {
            emitter.onSuccess(parseUserResponse(response));
        } else {
            emitter.onError(new ApiClientException(response));
        }
    }

    /**
     * Logs in the user with email and password, sending the devices of the registration too
     * @param registration the Registration entity
     * @param emailAddress the email address
     * @param password     the password
     * @param emitter      the emitter receiving the result
     */
    static void loginWithEmailAndDevice(Registration registration, String emailAddress, String password, io.reactivex.SingleEmitter emitter) throws IOException {
        JsonObject devicesFromRegistrationAsJson = registration.getDevicesFromRegistrationAsJson();
        // Email and password are added to the object returned by getDevicesFromRegistrationAsJson,
        // so the device data travels in the same body.
        devicesFromRegistrationAsJson.addProperty("email", emailAddress);
        devicesFromRegistrationAsJson.addProperty("password", password);

        Request request = new Request.Builder()
                .url(SESSION_URL)
                .post(RequestBody.create(JSON_MEDIA_TYPE, devicesFromRegistrationAsJson.toString())).build();

        Response response = httpClient.newCall(request).execute();
        if (response.isSuccessful()) {
            emitter.onSuccess(parseUserResponse(response));
        } else {
            emitter.onError(new ApiClientException(response));
        }
    }

    /**
     * Reads the body once and parses it twice: into User, and as a tree to build the project map
     * keyed by project id. The body is closed here.
     */
    private static User parseUserResponse(Response response) throws IOException {
        Gson gson = new Gson();
        String userResponse = response.body().string();
        response.body().close();

        User user = gson.fromJson(userResponse, User.class);
        user.setProjectMap(parseUserProjects(gson.fromJson(userResponse, JsonObject.class)));
        return user;
    }

    /**
     * Logs in the user through email and password
     * @param emailAddress the email address
     * @param password the password
     * @return a map with the auth token and the raw server response
     */
    public static HashMap<String, String> loginWithEmail(final String emailAddress, final String password) throws IOException {

        JsonObject jsonRoot = new JsonObject();
        jsonRoot.addProperty("email", emailAddress);
        jsonRoot.addProperty("password", password);

        // Make a request
        Request request = new Request.Builder()
                .url(SESSION_URL)
                .post(RequestBody.create(JSON_MEDIA_TYPE, jsonRoot.toString())).build();

        Response response = httpClient.newCall(request).execute();
        if (response.isSuccessful()) {
            String userResponse = response.body().string();
            response.body().close();

            // "authToken" holds the parsed user's session token; "resultAsString" holds the raw
            // JSON.
            HashMap<String, String> result = new HashMap<>();
            Gson gson = new Gson();
            User user = gson.fromJson(userResponse, User.class);
            result.put("authToken", user.getSessionAuthToken());
            result.put("resultAsString", userResponse);
            return result;
        } else {
            // Unlike the emitter-based logins, a failure here is thrown as IOException.
            throw new IOException("Unexpected response from server: " + response);
        }
    }

    /**
     * Logs in the user through the two factor
     * @param registration the Registration entity
     * @param emailAddress the email address of the user
     * @return a single containing a boolean
     */
    public static io.reactivex.Single<Boolean> loginTwoFactor(final Registration registration, final String emailAddress) {
        return io.reactivex.Single.create((io.reactivex.SingleOnSubscribe<Boolean>) e -> {
            //construct JSON
            JsonObject postBody = new JsonObject();
            postBody.addProperty("email", emailAddress);
            postBody.addProperty("app", registration.getAppId());
            // Same endpoint as registerUserOnServerTwoFactor, with action "login" and no
            // registration object.
            postBody.addProperty("action", "login");

            // Make a request
            Request request = new Request.Builder()
                    .url(EMAIL_VALIDATION_URL)
                    .post(RequestBody.create(JSON_MEDIA_TYPE, postBody.toString())).build();

            Response response = httpClient.newCall(request).execute();
            if (response.isSuccessful()) {
                response.body().close();
                e.onSuccess(true);
            } else {
                e.onError(new ApiClientException(response));
            }
        });
    }

    public static io.reactivex.Single<List<AnalyticsRow>> sendAnalytics(List<AnalyticsRow> analyticsRows) {
        return io.reactivex.Single.fromCallable(() -> {
            JsonObject root = new JsonObject();
            JsonArray events = new JsonArray();
            for (AnalyticsRow row : analyticsRows) {
                // Each payload is parsed back into a JSON element, so it is nested as an object
                // and not as a quoted string. This uses the shared gson, so initialize must have
                // run. An unparsable payload throws before anything is sent.
                events.add(gson.fromJson(row.eventDump, JsonElement.class));
            }
            root.add("events", events);

            Request request = new Request.Builder()
                    .url(EVENT_URL)
                    .post(RequestBody.create(JSON_MEDIA_TYPE, root.toString())).build();

            // --- Network call
            Response response = httpClient.newCall(request).execute();
            if (!response.isSuccessful()) {
                throw new IOException("Unexpected code " + response);
            }
            response.body().close();
            // Emits the same list it was given once the server accepts it. An empty list still
            // posts {"events":[]}.
            return analyticsRows;
        });
    }

    /**
     * Checks if we have network access
     * @return an rx stream telling if we have internet access
     */
    public static Observable<Boolean> hasInternetAccess() {
        return Observable.fromCallable(() -> {
            Boolean hasAccess;
            HttpURLConnection connection = null;
            try {
                // Uses HttpURLConnection directly, not httpClient, so the response cache and the
                // client settings do not apply. Only 1.5-second connect and read timeouts are set.
                connection = (HttpURLConnection) new URL(HEALTHCHECK_URL)
                        .openConnection();
                connection.setRequestProperty("User-Agent", "Android");
                connection.setRequestProperty("Connection", "close");
                connection.setConnectTimeout(1500);
                connection.setReadTimeout(1500);
                connection.connect();
                // Only a 200 with no declared body (length 0, or -1 when unknown) counts as
                // access. Any IOException means false.
                hasAccess = connection.getResponseCode() == 200 && connection.getContentLength() <= 0;
            } catch (IOException ex) {
                Log.e(TAG, ".hasInternetAccessRx() - Error checking internet connection", ex);
                hasAccess = false;
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
            return hasAccess;
        });
    }

    /**
     * Uploads a profile photo to the given upload url and emits the stored name
     * @param client    the client instance
     * @param filePath  the path of the photo file
     * @param uploadUrl the upload url
     * @return the rx source emitting the stored name
     */
    public static io.reactivex.SingleSource uploadProfilePhotoData(VelsavioApiClient client, final String filePath, final String uploadUrl) {
        // Reuses googleReachable once checked; otherwise it runs isGoogleFirewalled, which stores
        // the result. A true value rewrites googleapis URLs to the proxy host, the same rule as
        // isGoogleFirewalledSync.
        return (googleChecked ? io.reactivex.Single.just(Boolean.valueOf(googleReachable))
                : io.reactivex.Single.create((io.reactivex.SingleOnSubscribe<Boolean>) VelsavioApiClient::isGoogleFirewalled))
                .flatMap((io.reactivex.functions.Function<Boolean, io.reactivex.SingleSource<Object>>) firewalled -> {
                    return io.reactivex.Single.create((io.reactivex.SingleOnSubscribe<Object>) emitter -> {
                        String url = firewalled.booleanValue() ? uploadUrl.replace("https://www.googleapis.com", PROXY_URL) : uploadUrl;
                        File file = new File(filePath);
                        Request request = new Request.Builder().url(url).put(RequestBody.create(JPEG_MEDIA_TYPE, file)).build();
                        Response response = buildUploadClient(httpClient, true).newCall(request).execute();
                        boolean successful = response.isSuccessful();
                        String responseString = response.body().string();
                        response.body().close();
                        if (!successful) {
                            emitter.onError(new IOException("Unexpected response from server: " + response));
                        } else {
                            Type mapType = new TypeToken<Map<String, Object>>() {}.getType();
                            Map map = (Map) new Gson().fromJson(responseString, mapType);
                            // Emits the server's "name". A success body without that key becomes
                            // an IOException.
                            if (map.containsKey("name")) {
                                emitter.onSuccess((String) map.get("name"));
                            } else {
                                emitter.onError(new IOException("Unexpected response from server: " + response));
                            }
                        }
                    });
                });
    }

    /**
     * Stores the uploaded profile photo url on the user and emits the stored url
     * @param client           the client instance
     * @param uuid             the uuid of the user
     * @param sessionAuthToken a token for authentication
     * @param photoUrl         the url of the uploaded photo
     * @return the rx source emitting the stored url
     */
    public static io.reactivex.SingleSource confirmProfilePhotoUploadSuccess(VelsavioApiClient client, final String uuid, final String sessionAuthToken, final String photoUrl) {
        return io.reactivex.Single.create((io.reactivex.SingleOnSubscribe<Object>) emitter -> {
            // Only UnsupportedEncodingException is caught and emitted. An IOException from the
            // call is thrown from the lambda.
            try {
                JsonObject body = new JsonObject();
                body.addProperty("profile_photo_url", photoUrl);
                byte[] bytes = body.toString().getBytes("UTF-8");
                OkHttpClient uploadClient = buildUploadClient(httpClient, true);
                String url = String.format(Locale.US, USER_ID_URL, uuid);
                Response response = uploadClient.newCall(addAuthHeaders(new Request.Builder().url(url).put(RequestBody.create(JSON_MEDIA_TYPE, bytes)),
                        sessionAuthToken, uuid, "PUT", url, "3.0")).execute();
                boolean successful = response.isSuccessful();
                String responseString = response.body().string();
                response.body().close();
                if (!successful) {
                    emitter.onError(new IOException("Unexpected response from server: " + response));
                } else {
                    Type mapType = new TypeToken<Map<String, Object>>() {}.getType();
                    Map map = (Map) new Gson().fromJson(responseString, mapType);
                    // Emits the stored "profile_photo_url". A success body without it becomes an
                    // IOException.
                    if (map.containsKey("profile_photo_url")) {
                        emitter.onSuccess((String) map.get("profile_photo_url"));
                    } else {
                        emitter.onError(new IOException("Unexpected response from server: " + response));
                    }
                }
            } catch (UnsupportedEncodingException ex) {
                emitter.onError(ex);
            }
        });
    }

    /**
     * Requests an upload url for a profile photo and emits it
     * @param photoName the name of the photo file, without extension
     * @param emitter   the emitter receiving the result
     */
    public static void getProfilePhotoUploadUrl(String photoName, io.reactivex.SingleEmitter emitter) throws IOException {
        String url = String.format(Locale.US, PROFILE_PHOTO_UPLOAD_URL, photoName);
        Request request = new Request.Builder().url(url).post(RequestBody.create(JSON_MEDIA_TYPE, "")).build();
        Response response = buildUploadClient(httpClient, true).newCall(request).execute();
        // Only 201 is accepted. The Location header is emitted as the upload URL.
        if (response.code() != 201) {
            emitter.onError(new IOException("Unexpected response from server: " + response));
        } else {
            String location = response.header("Location");
            response.body().close();
            emitter.onSuccess(location);
        }
    }

    /**
     * Checks if Google APIs are firewalled and emits the result
     * @param emitter the emitter receiving the result
     */
    static void isGoogleFirewalled(io.reactivex.SingleEmitter emitter) {
        Request request = new Request.Builder().url(HEALTHCHECK_URL).get().build();
        try {
            Response response = httpClient.newCall(request).execute();
            if (!response.isSuccessful()) {
                Log.e(TAG, ".isGoogleFirewalled() - cannot establish internet connection - returning");
                response.body().close();
                emitter.onSuccess(Boolean.valueOf(false));
                return;
            }
            response.body().close();
        } catch (IOException ex) {
            Log.e(TAG, ".isGoogleFirewalled() - exception caught while executing the request", ex);
            emitter.onSuccess(Boolean.valueOf(false));
            return;
        }
        // Only a 404 sets googleReachable to false. Any other status, and any exception, leave it
        // true. googleChecked is set either way, so later callers use the cached value.
        try {
            Request googleRequest = new Request.Builder().url(GOOGLE_CHECK_URL).get().build();
            Response response = httpClient.newCall(googleRequest).execute();
            googleReachable = response.code() != 404;
            googleChecked = true;
            response.body().close();
        } catch (IOException ex) {
            Log.e(TAG, ".isGoogleFirewalled() - exception caught while executing the request", ex);
            googleReachable = true;
            googleChecked = true;
        }
        emitter.onSuccess(Boolean.valueOf(googleReachable));
    }

    private static HashMap<String, UserProject> parseUserProjects(JsonObject userResponse) {
        Gson gson = new Gson();
        // A JSON null "projects" gives an empty map. A missing key throws NullPointerException.
        HashMap<String, UserProject> crewHashMap = gson.fromJson(userResponse.get("projects").toString(), new TypeToken<HashMap<String, UserProject>>() {}.getType());
        if (crewHashMap != null) {
            for (String key : crewHashMap.keySet()) {
                UserProject item = crewHashMap.get(key);
                // Replacing the value of an existing key during keySet iteration is not a
                // structural change, so no ConcurrentModificationException occurs. The map key
                // becomes the project id.
                item.setProjectId(key);
                crewHashMap.put(key, item);
            }
        } else {
            crewHashMap = new HashMap<>();
        }
        return crewHashMap;
    }

    private static List<Project> parseProjects(JsonObject response) {
        Gson gson = new Gson();
        List<Project> projectArrayList = new ArrayList<>();
        HashMap<String, Project> crewHashMap = gson.fromJson(response.get("projects").toString(), new TypeToken<HashMap<String, Project>>() {
        }.getType());
        if (crewHashMap != null) {
            for (String key : crewHashMap.keySet()) {
                Project item = crewHashMap.get(key);
                item.setProjectId(key);
                crewHashMap.put(key, item);
            }
            // List order follows HashMap iteration, not the order in the server response.
            projectArrayList.addAll(crewHashMap.values());
        }

        return projectArrayList;
    }

    /**
     * Checks if Google APIs are firewalled, so calls to them can be rerouted
     * through the proxy. The result is cached once determined. Unlike
     * isGoogleFirewalled(SingleEmitter), it returns the answer instead of emitting it, and once
     * the check has run it answers from the cache without probing again.
     */
    private static boolean isGoogleFirewalledSync() {
        if (googleChecked) {
            return googleReachable;
        } else {
            x: {
            }
            Request request = new Request.Builder()
                    .url(HEALTHCHECK_URL)
                    .get()
                    .build();

            // If the health check fails, the method returns false without setting googleChecked,
            // so the next call probes again.
            try {
                Response response = httpClient.newCall(request).execute();
                if (!response.isSuccessful()) {
                    // Internet connection is not present on device, do not check Google
                    Log.e(TAG, ".isGoogleFirewalled() - cannot establish internet connection - returning");
                    response.body().close();
                    return false;
                }
                response.body().close();
            } catch (IOException ex) {
                LogUtils.errorWithCause(TAG, ".isGoogleFirewalled() - exception caught while executing the request", ex);
                return false;
            }


            //this is an empty get
            Request googleRequest = new Request.Builder()
                    .url(GOOGLE_CHECK_URL)
                    .get()
                    .build();

            // Same rule as isGoogleFirewalled: only a 404 makes googleReachable false, and an
            // exception counts as reachable.
            try {
                Response response = httpClient.newCall(googleRequest).execute();
                googleReachable = response.code() != 404;
                googleChecked = true;
                response.body().close();
            } catch (IOException ex) {
                LogUtils.errorWithCause(TAG, ".isGoogleFirewalled() - exception caught while executing the request", ex);

                googleReachable = true;
                googleChecked = true;
            }

            return googleReachable;
        }
    }

    /**
     * Builds a copy of the client adapted for uploading large files (video).
     *
     * @param client the original client
     * @param failFast the boolean option applied to the copied client
     * @return the adapted client
     */
    private static OkHttpClient buildUploadClient(OkHttpClient client, boolean failFast) {
        // A new client is built from httpClient on each call. The shared client keeps its own
        // settings.
        return client.newBuilder()
                .connectTimeout(20L, TimeUnit.SECONDS)
                .readTimeout(20L, TimeUnit.SECONDS)
                .writeTimeout(20L, TimeUnit.SECONDS)
                .retryOnConnectionFailure(failFast)
                .build();
    }

    static Request addAuthHeaders(Request.Builder builder, String authToken, String uuid, String requestType, String urlString, String apiVersion) {
        // The clock is read once, so the signed value and the x-timestamp header below are always
        // identical.
        long timestamp = System.currentTimeMillis();
        if (uuid != null && authToken != null && urlString != null) {
            // The parts of the signed message must be placed in this order
            String messageToHashAndEncrypt = requestType + ":";//request type
            // Everything from '?' on is dropped, so ".../user/u1/messages?v2=true&account=p" is
            // signed as ".../user/u1/messages". Query parameters are not part of the signed text.
            String urlWithoutHttpsAndPort = urlString.substring(0, urlString.contains("?") ? urlString.indexOf("?") : urlString.length());

            // This removes the API host and then the leading '/', which the next statement puts
            // back. The result is the bare path, such as "/user/u1".
            String urlWithoutProtocol = urlWithoutHttpsAndPort.replace(API_URL, "").substring(1);
            messageToHashAndEncrypt += "/" + urlWithoutProtocol + ":";//url path required for headers
            messageToHashAndEncrypt += "x-velsavio-auth-user-id:" + uuid + ":";
            messageToHashAndEncrypt += "x-session-auth-token:" + authToken + ":";
            messageToHashAndEncrypt += "x-timestamp:" + timestamp + ":";
            messageToHashAndEncrypt += "x-velsavio-api-version" + ":" + apiVersion;

            byte[] digest;
            try {
                MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
                digest = messageDigest.digest(messageToHashAndEncrypt.getBytes("UTF-8"));
            } catch (NoSuchAlgorithmException | UnsupportedEncodingException ex) {
                LogUtils.errorWithCause(TAG, "Exception caught while generating a signature. Returning without the header", ex);
                // If hashing fails, the request is still built and returned, but with none of the
                // auth headers.
                return builder.build();
            }
            StringBuilder hexString = new StringBuilder();
            // SHA-256 gives 32 bytes, written as 64 lowercase hex characters. The 0xFF mask stops
            // sign extension, so byte -1 becomes "ff" and not "ffffffff". Single digits get a
            // leading zero, so 0x0a becomes "0a".
            for (byte aDigest : digest) {
                String hex = Integer.toHexString(0xFF & aDigest);
                if (hex.length() == 1) {
                    // pad single digit values
                    hexString.append('0');
                }
                hexString.append(hex);
            }

            // The Base64 input is the hex text, not the raw digest: 64 ASCII bytes encode to 88
            // characters. Hex digits are ASCII, so the default charset gives the same bytes.
            // NO_WRAP keeps the value on one header line.
            String encryptedString = Base64.encodeToString(hexString.toString().getBytes(), Base64.NO_WRAP);

            builder.addHeader("x-session-auth-token", authToken);
            builder.addHeader("x-velsavio-auth-signature", encryptedString);
            builder.addHeader("x-velsavio-auth-user-id", uuid);
            builder.addHeader("x-timestamp", String.valueOf(timestamp));
            builder.addHeader("x-velsavio-api-version", apiVersion);
            return builder.build();
        } else {
            // With a null uuid, token or URL nothing is thrown. The request comes back without any
            // auth headers.
            Log.e(
                    TAG, String.format(Locale.US, ".getRequestWithAuthHeader() - The following should not be null - uuid: %s, sessionAuthToken: %s, url: %s",
                    uuid, authToken, urlString));

            return builder.build();
        }
    }

    /**
     * Ends the session on the server with DELETE on the session URL. Sent asynchronously: the
     * outcome is only logged by LogoutCallback.
     *
     * @param uuid             the uuid of the user
     * @param sessionAuthToken the session to end
     */
    public void logout(String uuid, String sessionAuthToken) throws IOException {
        String url = String.format(Locale.US, SESSION_URL + "/%s", sessionAuthToken);
        Request request = addAuthHeaders(new Request.Builder().url(url).delete(), sessionAuthToken, uuid, "DELETE", url, "3.0");

        httpClient.newCall(request).enqueue(new LogoutCallback(this));
    }

    /**
     * Checks synchronously whether the server can be reached, the check a session needs first.
     * Backs SessionCall.
     */
    static Boolean createSessionIfDoesNotExistSync() {
        return hasInternetAccess().blockingFirst();
    }

    // The create...Emitter methods below back the deferred *Call classes of this package: each
    // runs one of the client's requests on the calling thread and returns its result.

    static Map<String, UserProject> createTokenCheckEmitter(String sessionToken) throws IOException {
        return awaitResult(getUserProjectsFromSession(sessionToken).toObservable());
    }

    static Boolean createIdCheckEmitter(String url) throws IOException {
        return awaitResult(isVideoTranscoded(url));
    }

    static ProjectDetails createProjectKeyEmitter(String projectKey) throws IOException {
        return awaitResult(getProjectDetailsRx(projectKey));
    }

    static RemoteUploadItem createVCardEmitter(String uploadId) throws IOException {
        return awaitResult(getUploadItem(uploadId));
    }

    static List<AnalyticsRow> createListItemsEmitter(List<AnalyticsRow> analyticsRows) throws IOException {
        return awaitResult(sendAnalytics(analyticsRows).toObservable());
    }

    static Integer createOptionEmitter(String projectKey, String feedItemKey, boolean star, String uuid) throws IOException {
        return awaitResult(setStarOnFeedItem(uuid, projectKey, feedItemKey, star));
    }

    static List<VelsavioMessage> createUserAuthenticatedEmitter(String uuid, String projectKey, long lastSyncTimestamp, String sessionAuthToken)
            throws VelsavioUserNotAuthenticatedException, IOException {
        return awaitAuthenticatedResult(getMessagesForUuid(uuid, lastSyncTimestamp, projectKey, sessionAuthToken));
    }

    static UserProfile createVCardKeyEmitter(String uuid, String sessionAuthToken) throws VelsavioUserNotAuthenticatedException, IOException {
        return awaitAuthenticatedResult(getUserProfile(uuid, sessionAuthToken));
    }

    static Boolean createListItemsAuthenticatedEmitter(List<String> messageIds, String uuid, String sessionAuthToken)
            throws VelsavioUserNotAuthenticatedException, IOException {
        return awaitAuthenticatedResult(setLocalMessageRead(uuid, sessionAuthToken, messageIds));
    }

    static List<VelsavioMessage> createVelsavioMessageEmitter(String groupId, VelsavioMessage message, String videoKey, long timestamp,
                                                              String sessionAuthToken) throws VelsavioUserNotAuthenticatedException, IOException {
        return awaitAuthenticatedResult(sendMessage(groupId, message, videoKey, timestamp, sessionAuthToken));
    }

    static Boolean createOptionAuthEmitter(String uuid, String uploadKey, boolean allowInFeed, String sessionAuthToken)
            throws VelsavioUserNotAuthenticatedException, IOException {
        return awaitAuthenticatedResult(allowUploadInFeed(uuid, sessionAuthToken, uploadKey, allowInFeed));
    }

    static User createAuthenticatedRegistrationEmitter(Registration registration, String uuid, String sessionAuthToken)
            throws VelsavioUserNotAuthenticatedException, IOException {
        return awaitAuthenticatedResult(updateUserProfileOnServer(registration, uuid, sessionAuthToken));
    }

    /**
     * Waits for the first item. RxJava wraps a checked failure in a RuntimeException; an
     * IOException is unwrapped and thrown as it is.
     */
    private static <T> T awaitResult(Observable<T> source) throws IOException {
        try {
            return source.blockingFirst();
        } catch (RuntimeException ex) {
            if (ex.getCause() instanceof IOException) {
                throw (IOException) ex.getCause();
            }
            throw ex;
        }
    }

    /**
     * Like awaitResult, and a 401 comes out as VelsavioUserNotAuthenticatedException.
     */
    private static <T> T awaitAuthenticatedResult(Observable<T> source) throws VelsavioUserNotAuthenticatedException, IOException {
        try {
            return awaitResult(source);
        } catch (RuntimeException ex) {
            if (ex.getCause() instanceof VelsavioUserNotAuthenticatedException) {
                throw (VelsavioUserNotAuthenticatedException) ex.getCause();
            }
            throw ex;
        }
    }

    /**
     * Thrown when the upload server answers with an error status.
     */
    public static class VelsavioUploadException extends Exception {
        /**
         * Holds 410 or 403 as thrown by queryUploadStatus.
         */
        private final int statusCode;

        public VelsavioUploadException(String message, int statusCode) {
            super(message);
            this.statusCode = statusCode;
        }
    }

    /**
     * Represents the current state of a video upload
     */
    public static final class UploadStatus {
        public long bytesUploaded;
        long bytesTotal;

        /**
         * bytesUploaded is the offset of the next byte to send, and fileSize is the full length.
         */
        public UploadStatus(long bytesUploaded, long fileSize) {
            this.bytesUploaded = bytesUploaded;
            bytesTotal = fileSize;
        }

        /**
         * Gets the request range for part of the file yet to upload
         */
        public final String rangeString() {
            // For 1000 of 5000 stored, this gives "bytes 1000-4999/5000".
            return String.format(Locale.US,
                    "bytes %d-%d/%d",
                    bytesUploaded,
                    bytesTotal - 1,
                    bytesTotal);
        }

        /**
         * Tells is the upload is finished
         *
         * @return a boolean indicating if the upload has finished
         */
        public final boolean isDone() {
            // Exact equality: a bytesUploaded beyond bytesTotal does not count as done.
            return bytesUploaded == bytesTotal;
        }

        @Override
        public final String toString() {
            final StringBuilder sb = new StringBuilder("UploadStatus{");
            sb.append("lowerRange=").append(bytesUploaded);
            sb.append(", upperRange=").append(bytesTotal - 1);
            sb.append(", contentLength=").append(bytesTotal - bytesUploaded);
            sb.append(", bytesUploaded=").append(bytesUploaded);
            sb.append(", bytesTotal=").append(bytesTotal);
            sb.append(", rangeStringValue='").append(rangeString()).append('\'');
            sb.append(", done=").append(isDone());
            sb.append('}');
            return sb.toString();
        }
    }

    /**
     * Registered only on the shared gson field.
     */
    private static final class AppVersionAdapter extends TypeAdapter {

        @Override
        public final void write(JsonWriter jsonWriter, Object object) throws IOException {
            AppVersion appVersion = (AppVersion) object;

            jsonWriter.beginObject();

            if (appVersion != null) {
                // The android and ios values are nested under "seenitcapture". For a null
                // AppVersion, nothing is written between the outer calls.
                jsonWriter
                        .name("seenitcapture").beginObject()
                        .name("android").value(appVersion.getAndroid())
                        .name("ios").value(appVersion.getIos())
                .endObject();
            }

            jsonWriter.endObject();
        }

        @Override
        public final Object read(JsonReader jsonReader) throws IOException {
            AppVersion appVersion = new AppVersion();
            jsonReader.beginObject();

            while (jsonReader.hasNext()) {
                switch (jsonReader.nextName()) {
                    // Only "seenitcapture" and its "android" and "ios" fields are mapped onto
                    // AppVersion.
                    case "seenitcapture":
                        jsonReader.beginObject();
                        while (jsonReader.hasNext()) {
                            switch (jsonReader.nextName()) {
                                case "android":
                                    appVersion.setAndroid(jsonReader.nextString());
                                    break;
                                case "ios":
                                    appVersion.setIos(jsonReader.nextString());
                                    break;
                                default:
                                    jsonReader.skipValue();
                            }
                        }
                        jsonReader.endObject();
                        break;
                    default:
                        jsonReader.skipValue();
                }
            }
            jsonReader.endObject();

            return appVersion;
        }
    }

    private static final class UrlFetchTask extends AsyncTask {
        private String url;
        private final Callback callback;

        public UrlFetchTask(String url, Callback callback) {
            this.url = url;
            this.callback = callback;
        }

        @Override
        protected final Object doInBackground(Object[] objs) {
            // The url field is overwritten with the proxied form before the request is built.
            this.url = VelsavioApiClient.isGoogleFirewalledSync() ? this.url.replace("https://www.googleapis.com", PROXY_URL) : this.url;
            Request request = new Request.Builder()
                    .url(this.url)
                    .head()
                    .build();

            //--- Network call
            httpClient.newCall(request).enqueue(callback);

            return null;
        }
    }
}
