/*
 * Mirrors an upload item in the server API's JSON shape and converts it in two directions. The
 * constructor fills it from a locally prepared upload, and getAsContentValues flattens it into
 * column values for a local database row. Most string fields in the constructor come from optional
 * entries in the upload's metadata JSON, each read with the same null and JsonNull guard. Uuid,
 * title, caption, project, file, timestamp and thumbnail come from the upload's own fields
 * instead. The media value decides which URL becomes the row's viewable URL.
 */
package io.velsavio.capture.sdk.data.api.json;

import android.content.ContentValues;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.velsavio.capture.sdk.data.local.SqlLocalDataSource;
import io.velsavio.capture.sdk.feature.uploader.data.PreparedUpload;

/**
 * JSON format for the server API for upload items.
 */
public class RemoteUploadItem {
    @Expose
    @SerializedName(value = "photo")
    private String photo;

    @Expose
    @SerializedName(value = "video")
    private String video;

    @Expose
    @SerializedName(value = "file")
    private String file;

    /**
     * Stays 0 when the JSON has no timestamp, and is stored as created_datetime.
     */
    @Expose
    @SerializedName(value = "timestamp")
    private long timestamp;

    @Expose
    @SerializedName(value = "thumbnail")
    private String thumbnail;

    @Expose
    @SerializedName(value = "preview")
    private String preview;

    /**
     * Defaults to false. getAsContentValues stores its negation as allowed_in_feed, so an item
     * with no hidden value is allowed in the feed.
     */
    @Expose
    @SerializedName(value = "hidden")
    private boolean hidden;

    @Expose
    @SerializedName(value = "latitude")
    private String latitude;

    @Expose
    @SerializedName(value = "longitude")
    private String longitude;

    @Expose
    @SerializedName(value = "project")
    private String project;

    @Expose
    @SerializedName(value = "media")
    private String media;

    @Expose
    @SerializedName(value = "title")
    private String title;

    @Expose
    @SerializedName(value = "status")
    private String status;

    @Expose
    @SerializedName(value = "uuid")
    private String uuid;

    @Expose
    @SerializedName(value = "streamable")
    private String streamable;

    /**
     * Two separate shot fields exist, "shot_id" and "shotid". They are kept apart and stored in
     * the shot_id and shot_number columns respectively.
     */
    @Expose
    @SerializedName(value = "shot_id")
    private String shotId;

    @Expose
    @SerializedName(value = "shotid")
    private String shotid;

    @Expose
    @SerializedName(value = "caption")
    private String caption;

    @Expose
    @SerializedName(value = "shareable_url")
    private String shareableUrl;

    @Expose
    @SerializedName(value = "uploadid")
    private String uploadid;

    @Expose
    @SerializedName(value = "hash")
    private String hash;

    public String getShotid() {
        return shotid;
    }

    public void setShotid(String shotid) {
        this.shotid = shotid;
    }

    public String getStreamable() {
        return streamable;
    }

    public void setStreamable(String streamable) {
        this.streamable = streamable;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMedia() {
        return media;
    }

    public void setMedia(String media) {
        this.media = media;
    }

    public String getProject() {
        return project;
    }

    public void setProject(String project) {
        this.project = project;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public boolean getHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public String getPreview() {
        return preview;
    }

    public void setPreview(String preview) {
        this.preview = preview;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public Object getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getUploadid() {
        return uploadid;
    }

    public void setUploadid(String uploadid) {
        this.uploadid = uploadid;
    }

    public String getShareableUrl() {
        return shareableUrl;
    }

    public void setShareableUrl(String shareableUrl) {
        this.shareableUrl = shareableUrl;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public String getShotId() {
        return shotId;
    }

    public void setShotId(String shotId) {
        this.shotId = shotId;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    /**
     * Column names differ from the JSON names in places: project goes to project_id, uploadid to
     * upload_id, thumbnail to thumbnail_url and streamable to streamable_url.
     */
    public ContentValues getAsContentValues() {
        ContentValues values = new ContentValues();
        values.put("uuid", getUuid());
        values.put("title", getTitle());
        values.put("media", getMedia());
        values.put("longitude", getLongitude());
        values.put("project_id", getProject());
        values.put("caption", getCaption());
        values.put("upload_id", getUploadid());
        values.put("latitude", getLatitude());
        values.put("shot_id", getShotId());
        values.put("shot_number", getShotid());
        values.put("allowed_in_feed", !getHidden());
        values.put("thumbnail_url", getThumbnail());
        // Only media exactly equal to "photo" uses the photo URL. Any other media, null included,
        // uses preview, which the PreparedUpload constructor never sets.
        values.put("viewable_url", "photo".equals(getMedia()) ? getPhoto() : getPreview());
        values.put("shareable_url", getShareableUrl());
        values.put("streamable_url", getStreamable());
        values.put("created_datetime", getTimestamp());
        values.put("file", getFile());
        return values;
    }

    /**
     * Throws IllegalArgumentException on a null upload. update.metadata must also be non-null,
     * because has is called on it without a check.
     */
    public RemoteUploadItem(PreparedUpload update) {
        if(update == null) {
            throw new IllegalArgumentException("upload cannot be null");
        }

        setUuid(update.getUuid());
        setTitle(update.getTitle());

        String value;

        value = null;
        // Each metadata read follows one pattern: an absent key, a null element or JSON null all
        // yield null. A present value is taken with getAsString, which turns a number such as 12.5
        // into "12.5".
        if(update.metadata.has("longitude")) {
            JsonElement element = update.metadata.get("longitude");
            if(element != null && !(element instanceof JsonNull)) {
                value = element.getAsString();
            }
        }
        setLongitude(value);

        setProject(update.getCrewId());
        setCaption(update.getCaption());

        value = null;
        if(update.metadata.has("uploadid")) {
            JsonElement element = update.metadata.get("uploadid");
            if(element != null && !(element instanceof JsonNull)) {
                value = element.getAsString();
            }
        }
        setUploadid(value);

        value = null;
        if(update.metadata.has("latitude")) {
            JsonElement element = update.metadata.get("latitude");
            if(element != null && !(element instanceof JsonNull)) {
                value = element.getAsString();
            }
        }
        setLatitude(value);

        value = null;
        if(update.metadata.has("shot_id")) {
            JsonElement element = update.metadata.get("shot_id");
            if(element != null && !(element instanceof JsonNull)) {
                value = element.getAsString();
            }
        }
        setShotId(value);

        value = null;
        if(update.metadata.has("shotid")) {
            JsonElement element = update.metadata.get("shotid");
            if(element != null && !(element instanceof JsonNull)) {
                value = element.getAsString();
            }
        }
        setShotid(value);

        // The streamable field takes the upload's shotId field directly, not a metadata value.
        setStreamable(update.shotId);

        setFile(update.getFile());
        setTimestamp(update.getTimestamp());
        // The file URI is passed as a string, or null when the upload has none, so toThumbnailUri
        // decides the thumbnail in both cases.
        if(update.fileUri != null) {
            setThumbnail(SqlLocalDataSource.toThumbnailUri(update.fileUri.toString()));
        } else {
            setThumbnail(SqlLocalDataSource.toThumbnailUri(null));
        }

        // value must still hold the media string after this block, because the photo check below
        // reads it.
        value = null;
        if(update.metadata.has("media")) {
            JsonElement element = update.metadata.get("media");
            if(element != null && !(element instanceof JsonNull)) {
                value = element.getAsString();
            }
        }
        setMedia(value);

        // For media "photo" the photo field takes the upload's uploadUrl. For any other media it
        // stays null.
        if(value != null && value.equals("photo")) {
           setPhoto(update.uploadUrl);
        }
    }
}
