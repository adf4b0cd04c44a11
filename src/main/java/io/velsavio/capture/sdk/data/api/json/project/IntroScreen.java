/*
 * Models a project's intro screen parsed by Gson, plus per-language text bodies. Translations
 * arrive as the raw map mTranslations, and getTranslationsMap copies them into mTranslationsMap as
 * AttachmentTranslation objects, which getTextBody(Locale) reads. Parceling carries only the text
 * body of each translation. writeToParcel uses the raw map when present and the converted map
 * otherwise, and the Parcel constructor rebuilds only the converted map.
 */
package io.velsavio.capture.sdk.data.api.json.project;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.internal.LinkedTreeMap;

import io.velsavio.capture.sdk.data.api.json.Attachment;
import io.velsavio.capture.sdk.util.CaptureUtils;

import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class IntroScreen implements Parcelable {

    private static final String TAG = IntroScreen.class.getSimpleName();

    @SerializedName("contributions")
    @Expose
    private int contributions;

    @SerializedName("text_body")
    @Expose
    private String textBody;

    @SerializedName("account_description")
    @Expose
    private String accountDescription;

    @SerializedName("contributors")
    @Expose
    private int contributors;

    @SerializedName("attachments")
    @Expose
    private List<Attachment> attachments = new ArrayList<>();

    @SerializedName("translations")
    private LinkedTreeMap<String, LinkedTreeMap<String, String>> mTranslations;

    @Expose(deserialize = false, serialize = false)
    private HashMap<String, AttachmentTranslation> mTranslationsMap;

    public IntroScreen() {

    }

    protected IntroScreen(Parcel in) {
        contributions = in.readInt();
        textBody = in.readString();
        accountDescription = in.readString();
        contributors = in.readInt();
        attachments = new ArrayList<>();
        // The flag byte mirrors writeToParcel: with 0, the list stays empty rather than null.
        if (in.readByte() == 1) {
            in.readList(attachments, Attachment.class.getClassLoader());
        }
        // Reads a count, then key and text-body pairs, as writeToParcel writes them; the URL and
        // caption of a translation are not carried.
        int size = in.readInt();
        if (mTranslationsMap == null) {
            mTranslationsMap = new HashMap<>();
        }
        for (int i = 0; i < size; i++) {
            String key = in.readString();
            AttachmentTranslation intro = new AttachmentTranslation();
            intro.setTextBody(in.readString());
            mTranslationsMap.put(key, intro);
        }
    }

    public long getContributions() {
        return contributions;
    }

    public void setContributions(int contributions) {
        this.contributions = contributions;
    }

    public String getTextBody() {

        return textBody;
    }

    /**
     * The lookup key is the lowercased Locale string, so Locale("pt","BR") looks for "pt_br" and
     * English looks for "en". Without an exact match, the untranslated body is returned.
     */
    public String getTextBody(Locale locale) {
        if (locale == null) {
            Log.e(TAG, ".getTextBody() - cannot determine locale - returning english");
            return getTextBody();
        }
        String lang = locale.toString().toLowerCase();
        AttachmentTranslation intro = getTranslationsMap().get(lang);
        if (intro != null) {
            return intro.getTextBody();
        } else {
            return getTextBody();
        }
    }


    public void setTextBody(String textBody) {
        this.textBody = textBody;
    }

    public String getAccountDescription() {
        return accountDescription;
    }

    public void setAccountDescription(String accountDescription) {
        this.accountDescription = accountDescription;
    }

    public int getContributors() {
        return contributors;
    }

    public void setContributors(int contributors) {
        this.contributors = contributors;
    }

    public List<Attachment> getAttachments() {
        return attachments;
    }

    /**
     * attachments must not be null. Each attachment's URL for the locale is normalized and written
     * back into that attachment, so the caller's objects change. When normalization throws, the
     * localized URL is kept unnormalized.
     */
    public void setAttachments(List<Attachment> attachments, Locale locale) {
        for (int i = 0; i < attachments.size(); i++) {
            String url = attachments.get(i).getUrl(locale);
            try {
                url = CaptureUtils.normalizeUrl(url);
            } catch (URISyntaxException | MalformedURLException e) {
                Log.e(TAG, ".setAttachments() - caught exception while setting formatted url");
            }
            attachments.get(i).setUrl(url);
        }

        this.attachments = attachments;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(contributions);
        dest.writeString(textBody);
        dest.writeString(accountDescription);
        dest.writeInt(contributors);
        if (attachments == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(attachments);
        }

        String key;
        // Raw translations take priority over the converted map. With neither present, a count of
        // 0 makes the reader skip its loop.
        if (mTranslations != null) {
            dest.writeInt(mTranslations.size());
            for (Iterator<String> it = mTranslations.keySet().iterator(); it.hasNext(); ) {
                key = it.next();
                dest.writeString(key);
                LinkedTreeMap<String, String> map = mTranslations.get(key);
                // A translation without a "text_body" entry writes null, which reads back as a
                // null body.
                dest.writeString(map.get("text_body"));
            }
        } else if (mTranslationsMap != null) {
            dest.writeInt(mTranslationsMap.size());
            for (Iterator<String> it = mTranslationsMap.keySet().iterator(); it.hasNext(); ) {
                key = it.next();
                dest.writeString(key);
                dest.writeString(mTranslationsMap.get(key).getTextBody());
            }
        } else {
            dest.writeInt(0);
        }
    }

    public static final Creator<IntroScreen> CREATOR = new Creator<IntroScreen>() {
        @Override
        public IntroScreen createFromParcel(Parcel in) {
            return new IntroScreen(in);
        }

        @Override
        public IntroScreen[] newArray(int size) {
            return new IntroScreen[size];
        }
    };

    /**
     * True only when the account description, the default text body and the attachments are all
     * null or empty. For example, description "", body null and no attachments give true, while
     * any non-empty one gives false. Translations are not checked.
     */
    public boolean isEmpty() {
        return false
                || ((this.getAccountDescription() == null) || (this.getAccountDescription() != null && this.getAccountDescription().length() == 0))
                && ((this.getTextBody() == null) || (this.getTextBody() != null && this.getTextBody().length() == 0))
                && (this.getAttachments() == null || this.getAttachments().size() == 0);
    }

    /**
     * A map set here can still receive raw entries on the next getTranslationsMap call if its size
     * differs from mTranslations.
     */
    public void setTranslationsMap(HashMap<String, AttachmentTranslation> translationsMap) {
        mTranslationsMap = translationsMap;
    }

    /**
     * Creates the map on first use and copies raw translations only when the two sizes differ; for
     * example, raw fr and de against an empty map copies both. Copying overwrites entries with the
     * same keys and keeps extra ones. Equal sizes skip the copy even when the keys differ.
     */
    public HashMap<String, AttachmentTranslation> getTranslationsMap() {
        if (mTranslationsMap == null) {
            mTranslationsMap = new HashMap<>();
        }

        if (mTranslations == null) {
            return mTranslationsMap;
        }

        if (mTranslationsMap.size() != mTranslations.size()) {
            String key;
            for (Iterator<String> it = mTranslations.keySet().iterator(); it.hasNext(); ) {
                key = it.next();
                AttachmentTranslation translation = new AttachmentTranslation();
                LinkedTreeMap<String, String> bodyTranslations = mTranslations.get(key);
                translation.setTextBody(bodyTranslations.get("text_body"));
                new StringBuilder("setting text body ").append(bodyTranslations.get("text_body"));
                mTranslationsMap.put(key, translation);
            }
        }
        return mTranslationsMap;
    }
}
