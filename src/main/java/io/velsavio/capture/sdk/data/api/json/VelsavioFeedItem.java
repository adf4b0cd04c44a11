/*
 * Models one feed entry that Gson reads from JSON and carries in three forms: plain fields with
 * accessors, a Parcel and a ContentValues row. Parcel data has no field names, so writeToParcel
 * and the private Parcel constructor must handle the same fields in the same order and with the
 * same types. Android rebuilds the item through CREATOR, which calls that constructor.
 * getFeedItemAsContentValues builds a row keyed by the JSON names, normalises the viewable and
 * share URLs through CaptureUtils, and adds the current auth token from Velsavio. isImage and
 * isVideo classify the entry by comparing itemType with the two type constants.
 */
package io.velsavio.capture.sdk.data.api.json;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.velsavio.capture.sdk.Velsavio;
import io.velsavio.capture.sdk.util.CaptureUtils;

import java.net.MalformedURLException;
import java.net.URISyntaxException;

public class VelsavioFeedItem implements Parcelable {

    /**
     * Public key string for callers that store the item under a name; nothing in this class reads
     * it.
     */
    public final static String
        EXTRA_FEED_ITEM = "feedItem"
            ;

    /**
     * Log tag, used only when URL normalisation fails in getFeedItemAsContentValues.
     */
    private final static String
        TAG = VelsavioFeedItem.class.getSimpleName()
            ;

    /**
     * The only itemType values that isImage and isVideo recognise. Matching uses equals, so it is
     * case-sensitive.
     */
    public final static String
            TYPE_PHOTO = "photo"
            ,TYPE_VIDEO = "video"
            ;
    @Expose
    @SerializedName("feed_item_id")
    private String feedItemId;
    @Expose
    @SerializedName("avatar_url")
    private String avatarUrl;
    @Expose
    private String body;
    /**
     * Primitive long, so a missing key leaves 0 rather than null. The same holds for
     * publishedDatetime.
     */
    @Expose
    @SerializedName("created_datetime")
    private long createdDatetime;
    @Expose
    @SerializedName("published_datetime")
    private long publishedDatetime;
    @Expose
    private String caption;
    @Expose
    private String project;
    @Expose
    private String locale;
    @Expose
    @SerializedName("item_type")
    private String itemType;
    @Expose
    @SerializedName("viewable_url")
    private String viewableUrl;
    @Expose
    @SerializedName("thumbnail_url")
    private String thumbnailUrl;
    @Expose
    @SerializedName("share_url")
    private String shareUrl;
    @Expose
    private String title;
    @Expose
    @SerializedName("upload_id")
    private String uploadId;
    /**
     * Primitive, so an absent count reads as 0 and cannot be told apart from a real zero.
     */
    @Expose
    @SerializedName("favourite_count")
    private long favouriteCount;
    /**
     * Defaults to false when the key is missing. The row stores it as 1 or 0.
     */
    @Expose
    private boolean shareable;
    @Expose
    @SerializedName("author_name")
    private String authorName;
    /**
     * Kept as the raw string from JSON; this class never parses it into a number.
     */
    @Expose
    @SerializedName("clip_length")
    private String clipLength;
    /**
     * Primitive boolean; false when absent. Written to the Parcel and the row as a 1 or 0 byte or
     * int.
     */
    @Expose
    @SerializedName("star_set")
    private boolean starSet;
    @Expose
    @SerializedName("shot_title")
    private String shotTitle;
    @Expose
    @SerializedName("streamable_url")
    private String streamableUrl;

    @Expose
    @SerializedName("uploader_uuid")
    private String uploaderUuid;

    public String getFeedItemId() {
        return this.feedItemId;
    }

    public void setFeedItemId(String value) {
        this.feedItemId = value;
    }

    public String getAvatarUrl() {
        return this.avatarUrl;
    }

    public void setAvatarUrl(String value) {
        this.avatarUrl = value;
    }

    public String getBody() {
        return this.body;
    }

    public void setBody(String value) {
        this.body = value;
    }

    public long getCreatedDatetime() {
        return this.createdDatetime;
    }

    public void setCreatedDatetime(long value) {
        this.createdDatetime = value;
    }

    public long getPublishedDatetime() {
        return this.publishedDatetime;
    }

    public void setPublishedDatetime(long value) {
        this.publishedDatetime = value;
    }

    public String getCaption() {
        return this.caption;
    }

    public void setCaption(String value) {
        this.caption = value;
    }

    public String getProject() {
        return this.project;
    }

    public void setProject(String value) {
        this.project = value;
    }

    public String getLocale() {
        return this.locale;
    }

    public void setLocale(String value) {
        this.locale = value;
    }

    public String getItemType() {
        return this.itemType;
    }

    public void setItemType(String value) {
        this.itemType = value;
    }

    public String getViewableUrl() {
        return this.viewableUrl;
    }

    public void setViewableUrl(String viewableUrl) {
        this.viewableUrl = viewableUrl;
    }

    public String getThumbnailUrl() {
        return this.thumbnailUrl;
    }

    public void setThumbnailUrl(String value) {
        this.thumbnailUrl = value;
    }

    public String getShareUrl() {
        return this.shareUrl;
    }

    public void setShareUrl(String value) {
        this.shareUrl = value;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String value) {
        this.title = value;
    }

    public String getUploadId() {
        return this.uploadId;
    }

    public void setUploadId(String value) {
        this.uploadId = value;
    }

    public long getFavouriteCount() {
        return this.favouriteCount;
    }

    public void setFavouriteCount(long value) {
        this.favouriteCount = value;
    }

    public boolean isShareable() {
        return shareable;
    }

    public void setShareable(boolean shareable) {
        this.shareable = shareable;
    }

    public boolean isStarSet() {
        return starSet;
    }

    public void setStarSet(boolean starSet) {
        this.starSet = starSet;
    }

    public String getAuthorName() {
        return this.authorName;
    }

    public void setAuthorName(String value) {
        this.authorName = value;
    }

    public String getClipLength() {
        return this.clipLength;
    }

    public void setClipLength(String value) {
        this.clipLength = value;
    }

    public String getShotTitle() {
        return this.shotTitle;
    }

    public void setShotTitle(String value) {
        this.shotTitle = value;
    }

    public String getStreamableUrl() {
        return this.streamableUrl;
    }

    public void setStreamableUrl(String value) {
        this.streamableUrl = value;
    }

    public void setUploaderUuid(String uploaderUuid) {
        this.uploaderUuid = uploaderUuid;
    }

    public String getUploaderUuid() {
        return uploaderUuid;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds only strings, longs and bytes and no file
        // descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int _flags) {
        parcel.writeString(feedItemId);
        parcel.writeString(avatarUrl);
        parcel.writeString(body);
        parcel.writeLong(createdDatetime);
        parcel.writeLong(publishedDatetime);
        parcel.writeString(caption);
        parcel.writeString(project);
        parcel.writeString(locale);
        parcel.writeString(itemType);
        parcel.writeString(viewableUrl);
        parcel.writeString(thumbnailUrl);
        parcel.writeString(shareUrl);
        parcel.writeString(title);
        parcel.writeString(uploadId);
        parcel.writeLong(favouriteCount);
        parcel.writeByte((byte) (shareable ? 1 : 0));
        parcel.writeString(authorName);
        parcel.writeString(clipLength);
        parcel.writeByte((byte) (starSet ? 1 : 0));
        parcel.writeString(shotTitle);
        parcel.writeString(streamableUrl);
        parcel.writeString(uploaderUuid);
    }

    /**
     * Android uses this factory to rebuild items from a Parcel, and typed arrays of them, when the
     * item crosses component or process boundaries.
     */
    public static final Creator<VelsavioFeedItem> CREATOR
    = new Creator<VelsavioFeedItem>() {
        @Override
        public VelsavioFeedItem createFromParcel(Parcel parcel) {
            return new VelsavioFeedItem(parcel);
        }

        @Override
        public VelsavioFeedItem[] newArray(int size) {
            // Returns an array of the given size whose slots are all null; Android fills it
            // afterwards.
            return new VelsavioFeedItem[size];
        }
    };

    /**
     * Builds an empty item for Gson or for callers: strings start null, numbers 0 and booleans
     * false.
     */
    public VelsavioFeedItem() {

    }

    /**
     * Reads the values in exactly the order writeToParcel wrote them. If a field is added to only
     * one side, or out of step, every later read shifts and gets the wrong value without failing.
     */
    private VelsavioFeedItem(Parcel parcel) {
        feedItemId = parcel.readString();
        avatarUrl = parcel.readString();
        body = parcel.readString();
        createdDatetime = parcel.readLong();
        publishedDatetime = parcel.readLong();
        caption = parcel.readString();
        project = parcel.readString();
        locale = parcel.readString();
        itemType = parcel.readString();
        viewableUrl = parcel.readString();
        thumbnailUrl = parcel.readString();
        shareUrl = parcel.readString();
        title = parcel.readString();
        uploadId = parcel.readString();
        favouriteCount = parcel.readLong();
        // Any nonzero byte counts as true, so the 1 written by writeToParcel comes back as true.
        shareable = parcel.readByte() != 0;
        authorName = parcel.readString();
        clipLength = parcel.readString();
        starSet = parcel.readByte() != 0;
        shotTitle = parcel.readString();
        streamableUrl = parcel.readString();
        uploaderUuid = parcel.readString();
    }

    /**
     * Builds a storage row from the item's fields using the JSON key names. It adds a uuid column,
     * and the two URL columns hold normalised copies. The item itself is not changed.
     */
    public ContentValues getFeedItemAsContentValues() {

        ContentValues cv = new ContentValues();

        cv.put("feed_item_id",
                getFeedItemId());
        cv.put("avatar_url",
               getAvatarUrl());
        cv.put("body",
               getBody());
        // The longs go in as Long values, unchanged, so an absent timestamp is stored as 0.
        cv.put("created_datetime",
               getCreatedDatetime());
        cv.put("published_datetime",
               getPublishedDatetime());
        cv.put("caption",
               getCaption());
        cv.put("project",
                getProject());
        cv.put("locale",
               getLocale());
        cv.put("item_type",
               getItemType());

        // Local copies that shadow the fields, so normalising them never changes the URLs held by
        // this item.
        String viewableUrl = getViewableUrl(), shareUrl = getShareUrl();

        // Both calls share one try. If normalising viewableUrl throws, shareUrl is never tried and
        // both columns get the raw values. If only shareUrl throws, the viewable column keeps its
        // normalised value and the share column gets the raw one.
        try {
            viewableUrl = CaptureUtils.normalizeUrl(viewableUrl);
            shareUrl = CaptureUtils.normalizeUrl(shareUrl);
        } catch (URISyntaxException |
                MalformedURLException e) {
            // Failure is only logged; the row is still built with whatever URL values the locals
            // hold.
            Log.e(TAG, ".getViewableUrl() - exception caught while getting a formatted URL");
        }

        cv.put("viewable_url",
               viewableUrl);
        cv.put("thumbnail_url",
               getThumbnailUrl());
        cv.put("share_url",
               shareUrl);
        cv.put("title",
               getTitle());
        cv.put("upload_id",
               getUploadId());
        cv.put("favourite_count",
               getFavouriteCount());
        // Booleans go into this row as the ints 1 and 0.
        cv.put("shareable",
               isShareable() ? 1 : 0);
        cv.put("author_name",
               getAuthorName());
        cv.put("clip_length",
                getClipLength());
        // The uuid column takes Velsavio.getAuthToken(), not a field of this item, so the row
        // records whatever token is current when the conversion runs.
        cv.put("uuid",
                Velsavio.getAuthToken());
        cv.put("star_set",
                isStarSet() ? 1 : 0);
        cv.put("shot_title",
               getShotTitle());
        cv.put("streamable_url",
                getStreamableUrl());
        cv.put("uploader_uuid",
                getUploaderUuid());

        // Returns a new ContentValues on every call; nothing is cached between calls.
        return cv;
    }

    /**
     *
     * @return true if the item type is a photo
     */
    public boolean isImage() {
        // Requires itemType to be set: calling equals on a null itemType, for example when the key
        // was missing in JSON, throws NullPointerException.
        return getItemType().equals(TYPE_PHOTO);
    }
    /**
     *
     * @return true if the item type is a video
     */
    public boolean isVideo() {
        // Same precondition as isImage. Both return false for any value other than the two
        // constants, such as "Video" with a capital letter.
        return getItemType().equals(TYPE_VIDEO);
    }
}
