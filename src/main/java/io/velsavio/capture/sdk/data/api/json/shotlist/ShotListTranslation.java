/*
 * Holds one language's title, description and sample text for a shot list item. ShotListItem
 * builds these from JSON or from its own parcel data and keys them by lowercased locale strings.
 * This class also has its own Parcelable form, which writes the title, description and sample in
 * that order and reads them back through CREATOR.
 */
package io.velsavio.capture.sdk.data.api.json.shotlist;

import android.os.Parcel;
import android.os.Parcelable;

public class ShotListTranslation implements Parcelable {

    private String mSample;
    private String mDescription;
    private String mTitle;

    /**
     * Every field starts null, so the getters return null until a setter runs.
     */
    public ShotListTranslation() {
        this(null, null, null);
    }

    public ShotListTranslation(String sample,
                               String description,
                               String title) {

        mSample = sample;
        mDescription = description;
        mTitle = title;
    }

    public String getSample() {
        return mSample;
    }

    public void setSample(String sample) {
        this.mSample = sample;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        this.mDescription = description;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The private constructor must read in this same title, description, sample order.
        // ShotListItem writes translations inline in its own order (sample, description, title),
        // so the two parcel layouts are not interchangeable.
        dest.writeString(mTitle);
        dest.writeString(mDescription);
        dest.writeString(mSample);
    }

    private ShotListTranslation(Parcel in) {
        this.mTitle = in.readString();
        this.mDescription = in.readString();
        this.mSample = in.readString();
    }

    public static final Creator<ShotListTranslation> CREATOR = new Creator<ShotListTranslation>() {
        @Override
        public ShotListTranslation createFromParcel(Parcel source) {
            return new ShotListTranslation(source);
        }

        @Override
        public ShotListTranslation[] newArray(int size) {
            return new ShotListTranslation[size];
        }
    };
}
