/*
 * Models a project's full details parsed by Gson, including its shot list, browse items and intro
 * screen. The details travel two ways: through Android parcels, field by field in a fixed order,
 * and into ContentValues for a database row. The media field decides which capture types the
 * project accepts, checked through isTypeAllowedInProject and isPhotoAllowed. getMedia turns a
 * missing value into an empty string before those checks.
 */
package io.velsavio.capture.sdk.data.api.json.project;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.velsavio.capture.sdk.data.api.json.Browse;
import io.velsavio.capture.sdk.data.api.json.ProjectInfo;
import io.velsavio.capture.sdk.data.api.json.shotlist.ShotListItem;

import java.util.ArrayList;
import java.util.List;

public class ProjectDetails implements Parcelable, ProjectInfo {

    public static final String EXTRA = "extraProjectDetails";
    /**
     * Media values recognised by isTypeAllowedInProject; any other value allows no type.
     */
    public static final String MEDIA_TYPE_PICTURES_ONLY = "picture";
    public static final String MEDIA_TYPE_VIDEO_ONLY = "video";
    public static final String MEDIA_TYPE_BOTH = "both";

    @Expose
    private String id;

    @Expose
    private String intro;

    @Expose
    private String background;

    @Expose
    private String logo;

    @Expose
    private int duration;

    /**
     * Has no default list, so it is null until parsed or set, unlike browse, which starts empty.
     */
    @Expose
    private List<ShotListItem> shotlist;

    @Expose
    private String terms;

    @Expose
    private String browsetitle;

    @Expose
    private List<Browse> browse = new ArrayList<Browse>();

    @Expose
    private String media;

    @Expose
    private boolean feedEnabled;

    @Expose
    private int contributors;

    @Expose
    private int contributions;

    /**
     * May be null. It is parcelled as a nested Parcelable and stored in the database as JSON.
     */
    @SerializedName(value = "intro_screen")
    @Expose
    private IntroScreen introScreen;

    @SerializedName(value = "privacy_policy")
    @Expose
    private String privacyPolicy;

    @SerializedName(value = "brand_name")
    @Expose
    private String brandName;

    @SerializedName(value = "partner_name")
    @Expose
    private String partnerName;

    @SerializedName(value = "compiled_tcs_link")
    @Expose
    private String compiledTcsLink;

    @SerializedName(value = "project_title")
    @Expose
    private String projectTitle;

    public ProjectDetails() {

    }

    /**
     * Reads must mirror writeToParcel exactly, in this order: id, contributions, contributors,
     * intro, background, logo, terms, media, duration, browsetitle, browse, shotlist, introScreen,
     * privacyPolicy, brandName, partnerName, compiledTcsLink, projectTitle. A change on one side
     * alone shifts every later field.
     */
    protected ProjectDetails(Parcel in) {
        id = in.readString();
        contributions = in.readInt();
        contributors = in.readInt();
        intro = in.readString();
        background = in.readString();
        logo = in.readString();
        terms = in.readString();
        media = in.readString();
        duration = in.readInt();
        browsetitle = in.readString();
        browse = new ArrayList<>();
        // A 0 flag means the list was null when written, and it comes back as an empty list, not
        // null. The same holds for shotlist below.
        if (in.readByte() == 1) {
            in.readList(browse, Browse.class.getClassLoader());
        }
        shotlist = new ArrayList<>();
        if (in.readByte() == 1) {
            in.readList(shotlist, ShotListItem.class.getClassLoader());
        }
        // A null introScreen written with writeParcelable reads back as null.
        introScreen = in.readParcelable(IntroScreen.class.getClassLoader());
        privacyPolicy = in.readString();
        brandName = in.readString();
        partnerName = in.readString();
        compiledTcsLink = in.readString();
        projectTitle = in.readString();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    @Override
    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    @Override
    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    @Override
    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public List<ShotListItem> getShotlist() {
        return shotlist;
    }

    public void setShotlist(List<ShotListItem> shotlist) {
        this.shotlist = shotlist;
    }

    public String getTerms() {
        return terms;
    }

    public void setTerms(String terms) {
        this.terms = terms;
    }

    /**
     * Never returns null. A missing media becomes "", which matches no media type, so
     * isPhotoAllowed then gives false.
     */
    public String getMedia() {
        return media == null ? "" : media;
    }

    public void setMedia(String media) {
        this.media = media;
    }

    public List<Browse> getBrowse() {
        return browse;
    }

    public void setBrowse(List<Browse> browse) {
        this.browse = browse;
    }

    public String getBrowsetitle() {
        return browsetitle;
    }

    public void setBrowsetitle(String browsetitle) {
        this.browsetitle = browsetitle;
    }

    public int getContributors() {
        return contributors;
    }

    public void setContributors(int contributors) {
        this.contributors = contributors;
    }

    public int getContributions() {
        return contributions;
    }

    public void setContributions(int contributions) {
        this.contributions = contributions;
    }

    public IntroScreen getIntroScreen() {
        return introScreen;
    }

    public void setIntroScreen(IntroScreen introScreen) {
        this.introScreen = introScreen;
    }

    public boolean isFeedRequired() {
        return feedEnabled;
    }

    public void setFeedRequired(boolean feedEnabled) {
        this.feedEnabled = feedEnabled;
    }

    public String getPartnerName() {
        return partnerName;
    }

    public void setPartnerName(String partnerName) {
        this.partnerName = partnerName;
    }

    public String getCompiledTcsLink() {
        return compiledTcsLink;
    }

    public void setCompiledTcsLink(String compiledTcsLink) {
        this.compiledTcsLink = compiledTcsLink;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public String getPrivacyPolicy() {
        return privacyPolicy;
    }

    public void setPrivacyPolicy(String privacyPolicy) {
        this.privacyPolicy = privacyPolicy;
    }

    /**
     * Lists every field except introScreen and projectTitle.
     */
    @Override
    public String toString() {
        return "ProjectDetails{" +
                "id='" + id + '\'' +
                ", intro='" + intro + '\'' +
                ", background='" + background + '\'' +
                ", logo='" + logo + '\'' +
                ", duration=" + duration +
                ", shotlist=" + shotlist +
                ", terms=" + terms +
                ", browsetitle=" + browsetitle +
                ", browse=" + browse +
                ", media=" + media +
                ", feedRequired=" + feedEnabled +
                ", contributors=" + contributors +
                ", contributions=" + contributions +
                ", privacyPolicy=" + privacyPolicy +
                ", brandName=" + brandName +
                ", partnerName=" + partnerName +
                ", compiledTcsLink=" + compiledTcsLink +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeInt(contributions);
        dest.writeInt(contributors);
        dest.writeString(intro);
        dest.writeString(background);
        dest.writeString(logo);
        dest.writeString(terms);
        dest.writeString(media);
        dest.writeInt(duration);
        dest.writeString(browsetitle);
        // Writes a 0 or 1 flag before each list, so the reader knows whether a list follows.
        if (browse == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(browse);
        }
        if (shotlist == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(shotlist);
        }
        // Writes introScreen through its own writeToParcel, passing the same flags.
        dest.writeParcelable(introScreen, flags);
        dest.writeString(privacyPolicy);
        dest.writeString(brandName);
        dest.writeString(partnerName);
        dest.writeString(compiledTcsLink);
        dest.writeString(projectTitle);
    }

    public static final Creator<ProjectDetails> CREATOR = new Creator<ProjectDetails>() {
        @Override
        public ProjectDetails createFromParcel(Parcel in) {
            return new ProjectDetails(in);
        }

        @Override
        public ProjectDetails[] newArray(int size) {
            return new ProjectDetails[size];
        }
    };

    /**
     * Flattens the details into one row. Null getters put null entries, and the keys mix
     * snake_case and camelCase as written.
     */
    public ContentValues getProjectDetailsAsContentValues() {

        ContentValues projectDetailsValues = new ContentValues();

        projectDetailsValues.put("project_id", getId());
        projectDetailsValues.put("intro", getIntro());
        projectDetailsValues.put("background", getBackground());
        projectDetailsValues.put("logo", getLogo());
        projectDetailsValues.put("duration", getDuration());
        // Stores "" rather than null when media is missing, because getMedia substitutes it.
        projectDetailsValues.put("media", getMedia());
        projectDetailsValues.put("feed_required", isFeedRequired());
        projectDetailsValues.put("contributions", getContributions());
        projectDetailsValues.put("contributors", getContributors());
        // A plain new Gson() ignores @Expose, so every non-transient IntroScreen field, including
        // both translation maps, goes into the JSON. A null introScreen is stored as the text
        // "null".
        projectDetailsValues.put("intro_screen", new Gson().toJson(introScreen));
        projectDetailsValues.put("privacyPolicy", getPrivacyPolicy());
        projectDetailsValues.put("brandName", getBrandName());
        projectDetailsValues.put("partnerName", getPartnerName());
        projectDetailsValues.put("compiledTcsLink", getCompiledTcsLink());
        projectDetailsValues.put("projectTitle", getProjectTitle());

        return projectDetailsValues;
    }

    public String getProjectTitle() {
        return projectTitle;
    }

    public void setProjectTitle(String projectTitle) {
        this.projectTitle = projectTitle;
    }

    /**
     * media must not be null. type is matched by substring, so media "picture" allows type
     * "picture" and any "image/..." type but not "video/mp4". Unknown media values allow nothing.
     */
    public static boolean isTypeAllowedInProject(String type, String media) {
        // The "both" test comes first, so with media "both" type is never read and may be null;
        // otherwise type must not be null. For example, type "video/mp4" with media "video" passes
        // through contains("video").
        return media.equals(MEDIA_TYPE_BOTH) || (media.equals(MEDIA_TYPE_PICTURES_ONLY) && (type.contains("picture") || type.startsWith("image/"))) || (media.equals(MEDIA_TYPE_VIDEO_ONLY) && type.contains("video"));
    }

    /**
     * Checks the literal type "picture", so it is true for media "both" or "picture". getMedia
     * never returns null, which keeps isTypeAllowedInProject's precondition.
     */
    public boolean isPhotoAllowed() {
        return isTypeAllowedInProject("picture", this.getMedia());
    }
}
