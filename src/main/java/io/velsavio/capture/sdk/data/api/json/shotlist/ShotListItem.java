/*
 * Models one shot in a shot list, with Gson field names for its JSON form, Android Parcel support
 * and a ContentValues form for local storage. Text can be localized: getTranslationsMap lazily
 * copies the raw JSON translations into a map of ShotListTranslation keyed by language, and the
 * getters that take a locale look up that map and fall back to the untranslated text. Parcelling
 * writes the fields and that map in a fixed order, and the private Parcel constructor reads them
 * back in the same order, leaving the raw JSON translations null. equals and hashCode use the
 * default-locale text, caption, shot id, counter and translation map.
 */
package io.velsavio.capture.sdk.data.api.json.shotlist;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.internal.LinkedTreeMap;

import io.velsavio.capture.sdk.util.CaptureUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Set;

/**
 * Data object representing shot lists.
 */
public class ShotListItem implements Parcelable {

    private static final String TAG = ShotListItem.class.getSimpleName();

    /**
     * Gson fills these from the named JSON keys; mCaption is a string that isCaptionRequired and
     * getAsContentValues read as a true/false flag.
     */
    @SerializedName("title") private String mTitle;
    @SerializedName("description") private String mDescription;
    @SerializedName("sample") private String mSample;
    @SerializedName("caption") private String mCaption;
    @SerializedName("shot_id") private String mShotId;

    /**
     * These carry no Gson annotations, so Gson uses the field names; both go into the parcel but
     * not into equals, hashCode or the content values.
     */
    private int mPositionInList;
    private boolean mSelected;

    @Expose(serialize = false, deserialize = false) private long mCounter;

    /**
     * Raw translations as Gson reads them: each language key maps to a map with the keys "sample",
     * "description" and "title".
     */
    @SerializedName("translations") private LinkedTreeMap<String, LinkedTreeMap<String, String>> mTranslations;

    /* translations keyed by language, built lazily from mTranslations */
    @Expose(serialize = false, deserialize = false) private HashMap<String, ShotListTranslation> mTranslationsMap;


    public ShotListItem() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; translations go straight into
     * mTranslationsMap and mTranslations stays null, so getTranslationsMap later returns this map
     * as it is.
     */
    private ShotListItem(Parcel in) {
        this.mTitle = in.readString();
        this.mDescription = in.readString();
        this.mSample = in.readString();
        this.mCaption = in.readString();
        this.mShotId = in.readString();
        this.mPositionInList = in.readInt();
        this.mSelected = in.readByte() != 0;

        // translations..
        int numTranslations = in.readInt();
        if(mTranslationsMap == null) {
            mTranslationsMap = new HashMap<String, ShotListTranslation>();
        }

        // A count of 0 leaves an empty map; a repeated language key keeps the last entry read.
        for(int i=0; i < numTranslations; i++) {
            final String lang = in.readString();
            ShotListTranslation translation = new ShotListTranslation();
            translation.setSample(in.readString());
            translation.setDescription(in.readString());
            translation.setTitle(in.readString());

            mTranslationsMap.put(lang, translation);
        }
    }

    public String getTitle() {
        return mTitle;
    }

    /**
     * The lookup key is locale.toString() lowercased, so Locale.FRENCH gives "fr" and a pt_BR
     * locale gives "pt_br"; with no entry for that key the untranslated title is returned, but an
     * entry whose title is null yields null.
     */
    public String getTitle(Locale locale) {
        String title;
        if(locale == null) {
            Log.e(TAG, ".getTitle() - cannot determine locale - returning english");
            title = getTitle();
        } else {
            final ShotListTranslation trans = getTranslationsMap().get(locale.toString().toLowerCase());
            if(trans != null) {
                title = trans.getTitle();
            } else {
                title = getTitle();
            }
        }

        return title;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public String getDescription() {
        return mDescription;
    }

    /**
     * Same lookup and fallback as getTitle(Locale), returning the description instead.
     */
    public String getDescription(Locale locale) {
        String description;
        if(locale == null) {
            Log.e(TAG, ".getDescription() - cannot determine locale - returning english");
            description = getDescription();
        } else {
            final ShotListTranslation trans = getTranslationsMap().get(locale.toString().toLowerCase());
            if(trans != null) {
                description = trans.getDescription();
            } else {
                description = getDescription();
            }
        }

        return description;
    }

    public void setDescription(String description) {
        this.mDescription = description;
    }

    public String getSample() {
        return mSample;
    }

    public String getSample(Locale locale) {
        String sample;
        if(locale == null) {
            Log.e(TAG, ".getSample() - cannot determine locale - returning english");
            sample = getSample();
        } else {
            final ShotListTranslation trans = getTranslationsMap().get(locale.toString().toLowerCase());
            if(trans != null) {
                sample =  trans.getSample();
            } else {
                sample = getSample();
            }
        }

        return sample;
    }

    public void setSample(String sample) {
        this.mSample = sample;
    }

    public String getCaption() {
        return mCaption;
    }

    public void setCaption(String caption) {
        this.mCaption = caption;
    }

    /**
     * True only when mCaption equals "true" ignoring case, so "TRUE" gives true, while "yes", null
     * or a blank string give false.
     */
    public boolean isCaptionRequired() {
        boolean required = false;
        if(mCaption != null && mCaption.trim().length() != 0) {
            required = mCaption.equalsIgnoreCase("true");
        }

        return required;
    }

    public int getPositionInList() {
        return mPositionInList;
    }

    public void setPositionInList(int position) {
        this.mPositionInList = position;
    }

    public long getCounter() {
        return mCounter;
    }

    public void setCounter(long counter) {
        this.mCounter = counter;
    }

    public String getShotId() {
        return mShotId;
    }

    public void setShotId(String id) {
        this.mShotId = id;
    }

    public boolean isSelected() {
        return mSelected;
    }

    public void setSelected(boolean selected) {
        this.mSelected = selected;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must stay in step with the reads in ShotListItem(Parcel); adding or moving a
        // field here needs the same change there.
        dest.writeString(mTitle);
        dest.writeString(mDescription);
        dest.writeString(mSample);
        dest.writeString(mCaption);
        dest.writeString(mShotId);
        dest.writeInt(mPositionInList);
        dest.writeByte((byte) (mSelected ? 1 : 0));

        // translations..
        final HashMap<String, ShotListTranslation> translationsMap = getTranslationsMap();
        if(translationsMap != null) {
            // Written from the language map, so entries from JSON, a parcel or setTranslationsMap
            // are kept. Each language is its key followed by sample, description and title.
            dest.writeInt(translationsMap.size());
            final Set<String> langs = translationsMap.keySet();
            for(String lang : langs) {
                dest.writeString(lang);
                final ShotListTranslation values = translationsMap.get(lang);
                dest.writeString(values.getSample());
                dest.writeString(values.getDescription());
                dest.writeString(values.getTitle());
            }

        } else {
            // 0 trans
            dest.writeInt(0);
        }
    }

    public static final Creator<ShotListItem> CREATOR = new Creator<ShotListItem>() {
        @Override
        public ShotListItem createFromParcel(Parcel source) {
            return new ShotListItem(source);
        }

        @Override
        public ShotListItem[] newArray(int size) {
            return new ShotListItem[size];
        }
    };

    /**
     * Replaces the language map; if raw JSON translations are present and their count differs from
     * this map's size, the next getTranslationsMap call copies them in, over any entries with the
     * same keys.
     */
    public void setTranslationsMap(HashMap<String, ShotListTranslation> translations) {
        this.mTranslationsMap = translations;
    }

    /**
     * Creates the map on first use. Then, only when raw JSON translations exist and their count
     * differs from the map's size, it copies every raw language into the map. Example: JSON with
     * "fr" and "de" fills both on the first call (0 vs 2); later calls see 2 vs 2 and return the
     * map unchanged.
     */
    public HashMap<String, ShotListTranslation> getTranslationsMap() {
        if(mTranslationsMap == null) {
            mTranslationsMap = new HashMap<String, ShotListTranslation>();
        }

        if(mTranslations == null) {
            return mTranslationsMap;
        }

        if(mTranslationsMap.size() != mTranslations.size()) {
            final Set<String> langs = mTranslations.keySet();
            for(String lang : langs) {
                final ShotListTranslation trans = new ShotListTranslation();
                final LinkedTreeMap<String, String> typedTrans = mTranslations.get(lang);
                trans.setSample(typedTrans.get("sample"));
                trans.setDescription(typedTrans.get("description"));
                trans.setTitle(typedTrans.get("title"));
                mTranslationsMap.put(lang, trans);
            }
        }

        return mTranslationsMap;
    }

    @Override
    public boolean equals(Object obj) {
        if(this == obj) {
            return true;
        }

        if(obj == null || getClass() != obj.getClass()) {
            return false;
        }

        final ShotListItem other = (ShotListItem) obj;

        // Text fields are compared as resolved for the default locale at call time;
        // getTranslationsMap may fill each item's map as a side effect.
        final Locale locale = Locale.getDefault();
        return CaptureUtils.objectsEqual(getTitle(locale), other.getTitle(locale))
                && CaptureUtils.objectsEqual(getDescription(locale), other.getDescription(locale))
                && CaptureUtils.objectsEqual(getSample(locale), other.getSample(locale))
                && CaptureUtils.objectsEqual(getCaption(), other.getCaption())
                && CaptureUtils.objectsEqual(getShotId(), other.getShotId())
                && CaptureUtils.objectsEqual(getCounter(), other.getCounter())
                && CaptureUtils.objectsEqual(getTranslationsMap(), other.getTranslationsMap());

        /* position and selection are not compared */
    }

    @Override
    public int hashCode() {
        // Uses the same fields and locale as equals, so the hash depends on Locale.getDefault() at
        // the time it is called.
        final Locale locale = Locale.getDefault();

        return CaptureUtils.hashObjects(getTitle(locale),
                getDescription(locale),
                getSample(locale),
                getCaption(),
                getShotId(),
                getCounter(),
                getTranslationsMap());
    }

    /**
     * Keeps the untranslated text and stores the language map as a JSON string via the given Gson.
     * The position comes from currentPosition rather than mPositionInList. The caption becomes 1
     * for "true" in any case and 0 otherwise, null included.
     */
    public ContentValues getAsContentValues(String projectId, int currentPosition, Gson gson) {
        ContentValues cv = new ContentValues();

        cv.put("project_id", projectId);
        cv.put("title", getTitle());
        cv.put("description", getDescription());
        cv.put("sample", getSample());
        cv.put("shotId", getShotId());
        cv.put("translations", gson.toJson(getTranslationsMap()));
        cv.put("position", currentPosition);
        cv.put("caption", "true".equalsIgnoreCase(getCaption()) ? 1 : 0);

        return cv;
    }
}
