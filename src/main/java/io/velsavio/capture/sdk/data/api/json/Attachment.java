/*
 * Holds one media attachment that Gson reads from JSON and that Android components pass around as
 * a Parcelable. Localised captions and URLs arrive in mTranslations as a map of string maps.
 * getTranslationsMap copies them into typed AttachmentTranslation objects in mTranslationsMap,
 * which getUrl(Locale) and getCaption(Locale) then search. The parcel form writes translations as
 * a count followed by entries. Reading a parcel back fills only mTranslationsMap, so an
 * unparcelled attachment answers locale lookups without mTranslations.
 */
package io.velsavio.capture.sdk.data.api.json;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.internal.LinkedTreeMap;

import io.velsavio.capture.sdk.data.api.json.project.AttachmentTranslation;
import io.velsavio.capture.sdk.util.CaptureUtils;

import java.util.HashMap;
import java.util.Locale;

public class Attachment implements Parcelable {
    private static final String TAG = Attachment.class.getSimpleName();

    @Expose
    private String type;

    @Expose
    private String url;

    @Expose
    @SerializedName(value = "streamable_url")
    private String streamableUrl;

    @Expose
    private String title;

    @Expose
    @SerializedName(value = "upload_id")
    private String uploadId;

    @Expose
    @SerializedName(value = "thumbnail_url")
    private String thumbnailUrl;

    @Expose
    private boolean shareable;

    @Expose
    private String caption;

    /**
     * Keys are lower-cased locale strings such as "en_us". Each inner map is read only for its
     * "caption" and "url" entries.
     */
    @SerializedName(value = "translations")
    private LinkedTreeMap<String, LinkedTreeMap<String, String>> mTranslations;

    @Expose(serialize = false, deserialize = false)
    private HashMap<String, AttachmentTranslation> mTranslationsMap;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Looks up the translation under the lower-cased Locale.toString(); for example,
     * Locale("en","US") gives "en_US", which becomes "en_us". A matching translation wins even
     * when its URL is null. With no match, or with a null locale, the untranslated url is
     * returned.
     */
    public String getUrl(Locale ofLocale) {
        if(ofLocale == null) {
            Log.e(TAG, ".getUrl() - cannot determine locale - returning english");
            return getUrl();
        }

        AttachmentTranslation translation = getTranslationsMap().get(ofLocale.toString().toLowerCase());
        if(translation != null) {
            return translation.getUrl();
        }
        return getUrl();
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUploadId() {
        return uploadId;
    }

    public void setUploadId(String uploadId) {
        this.uploadId = uploadId;
    }

    public boolean getShareable() {
        return shareable;
    }

    public void setShareable(boolean shareable) {
        this.shareable = shareable;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getCaption() {
        return caption;
    }

    /**
     * Uses the same lookup as getUrl(Locale): a found translation's caption is returned as is,
     * null included, and otherwise the default caption is returned.
     */
    public String getCaption(Locale ofLocale) {
        if(ofLocale == null) {
            Log.e(TAG, ".getCaption() - cannot determine locale - returning english");
            return getCaption();
        }

        AttachmentTranslation translation = getTranslationsMap().get(ofLocale.toString().toLowerCase());
        if(translation != null) {
            return translation.getCaption();
        }
        return getCaption();
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public String getStreamableUrl() {
        return streamableUrl;
    }

    public void setStreamableUrl(String streamableUrl) {
        this.streamableUrl = streamableUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public Attachment() { }

    /**
     * Reads fields in exactly the order writeToParcel writes them, so changing one side alone
     * misaligns every later read. mTranslations stays null here, so translations survive only
     * through mTranslationsMap.
     */
    protected Attachment(Parcel in) {
        type = in.readString();
        url = in.readString();
        streamableUrl = in.readString();
        title = in.readString();
        uploadId = in.readString();
        thumbnailUrl = in.readString();
        shareable = in.readByte() != 0;
        caption = in.readString();

        // The count is followed by that many key, caption and url strings. A count of zero leaves
        // the map empty but non-null.
        int translationMapSize = in.readInt();
        if(this.mTranslationsMap == null) {
            this.mTranslationsMap = new HashMap<String, AttachmentTranslation>();
        }
        for(int i = 0; i < translationMapSize; i++) {
            String key = in.readString();
            AttachmentTranslation translation = new AttachmentTranslation();
            translation.setCaption(in.readString());
            translation.setUrl(in.readString());
            mTranslationsMap.put(key, translation);
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(url);
        dest.writeString(streamableUrl);
        dest.writeString(title);
        dest.writeString(uploadId);
        dest.writeString(thumbnailUrl);
        // Stored as one byte, 1 for true and 0 for false. The constructor treats any non-zero byte
        // as true.
        dest.writeByte((byte) (shareable ? 1 : 0));
        dest.writeString(caption);
        // Entries are written from mTranslations when present, otherwise from mTranslationsMap.
        // With mTranslations present, entries that exist only through setTranslationsMap are not
        // written.
        if(mTranslations != null) {
            dest.writeInt(mTranslations.size());
            for(String key : mTranslations.keySet()) {
                dest.writeString(key);
                LinkedTreeMap<String, String> translationValues = mTranslations.get(key);
                // An inner map that lacks "caption" or "url" writes null in that slot, which reads
                // back as a null string.
                dest.writeString(translationValues.get("caption"));
                dest.writeString(translationValues.get("url"));
            }
        } else if(mTranslationsMap != null) {
            dest.writeInt(mTranslationsMap.size());
            for(String key : mTranslationsMap.keySet()) {
                dest.writeString(key);
                AttachmentTranslation translation = mTranslationsMap.get(key);
                dest.writeString(translation.getCaption());
                dest.writeString(translation.getUrl());
            }
        } else {
            dest.writeInt(0);
        }
    }

    /**
     * Required by the Parcelable contract; createFromParcel delegates to the protected Parcel
     * constructor.
     */
    public static final Parcelable.Creator<Attachment> CREATOR = new Parcelable.Creator<Attachment>() {
        @Override
        public Attachment createFromParcel(Parcel in) {
            return new Attachment(in);
        }

        @Override
        public Attachment[] newArray(int size) {
            return new Attachment[size];
        }
    };

    /**
     * True only when type, url, title and caption are all null or zero-length. streamableUrl,
     * uploadId, thumbnailUrl, shareable and the translations play no part.
     */
    public boolean isEmpty() {
        boolean type_empty = this.type == null || this.type.length() == 0,
            url_empty = this.url == null || this.url.length() == 0,
            title_empty = this.title == null || this.title.length() == 0,
            caption_empty = this.caption == null || this.caption.length() == 0;

        return type_empty && url_empty && title_empty && caption_empty;
    }

    public void setTranslationsMap(HashMap<String, AttachmentTranslation> mTranslationsMap) {
        this.mTranslationsMap = mTranslationsMap;
    }

    /**
     * Always returns a non-null map, and it is the field itself, so changes a caller makes to it
     * persist. When mTranslations is set and its size differs from the cache's size, every entry
     * is converted and put into the cache, overwriting equal keys. When the sizes match, nothing
     * is copied.
     */
    public HashMap<String, AttachmentTranslation> getTranslationsMap() {
        if(mTranslationsMap == null) {
            this.mTranslationsMap = new HashMap<String, AttachmentTranslation>();
        }

        if(mTranslations == null) {
            return this.mTranslationsMap;
        }

        if(this.mTranslationsMap.size() != mTranslations.size()) {
            for(String key : mTranslations.keySet()) {
                AttachmentTranslation translation = new AttachmentTranslation();
                LinkedTreeMap<String, String> translationValues = mTranslations.get(key);
                translation.setCaption(translationValues.get("caption"));
                translation.setUrl(translationValues.get("url"));
                this.mTranslationsMap.put(key, translation);
            }
        }
        return this.mTranslationsMap;
    }

    /**
     * The comparison is case-sensitive, so only the exact string "video" counts and "Video" gives
     * false.
     */
    public boolean isVideo() {
        return !CaptureUtils.isBlank(getType()) && getType().equals("video");
    }
}
