/*
 * Holds a translated text body, URL and caption for an attachment and carries them across Android
 * parcels. The three strings are written and read in one fixed order, so each field comes back in
 * place, nulls included.
 */
package io.velsavio.capture.sdk.data.api.json.project;

import android.os.Parcel;
import android.os.Parcelable;

public class AttachmentTranslation implements Parcelable {

    /**
     * Android uses this to rebuild instances through the private Parcel constructor and to size
     * arrays of them.
     */
    public static final Creator<AttachmentTranslation> CREATOR = new Creator<AttachmentTranslation>() {
        @Override
        public AttachmentTranslation createFromParcel(Parcel in) {
            return new AttachmentTranslation(in);
        }

        @Override
        public AttachmentTranslation[] newArray(int size) {
            return new AttachmentTranslation[size];
        }
    };

    private String mTextBody;
    private String mUrl;
    private String mCaption;

    public AttachmentTranslation() {

    }

    public AttachmentTranslation(String textBody) {
        mTextBody = textBody;
    }

    /**
     * Leaves the text body null; only the URL and caption are set.
     */
    public AttachmentTranslation(String url, String caption) {
        mUrl = url;
        mCaption = caption;
    }

    public AttachmentTranslation(String textBody, String url, String caption) {
        mTextBody = textBody;
        mUrl = url;
        mCaption = caption;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mTextBody);
        dest.writeString(mUrl);
        dest.writeString(mCaption);
    }

    /**
     * Must read in the order writeToParcel writes: text body, then URL, then caption. A change on
     * one side alone swaps the values.
     */
    private AttachmentTranslation(Parcel parcel) {
        mTextBody = parcel.readString();
        mUrl = parcel.readString();
        mCaption = parcel.readString();
    }

    public String getTextBody() {
        return mTextBody;
    }

    public void setTextBody(String textBody) {
        mTextBody = textBody;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public String getCaption() {
        return mCaption;
    }

    public void setCaption(String caption) {
        mCaption = caption;
    }
}
