/*
 * Holds one media copy job: the source Uri, the target and thumbnail Uris it gets once copied, a
 * status code and project data. It travels between components as a Parcelable and into SQLite as
 * ContentValues. The parcel constructor and writeToParcel must keep the same field order, and
 * setTargetUri keeps the thumbnail Uri paired with the target. Status starts at -2 in both public
 * constructors; FileCopyTask sets it to -1 while copying and to 0 or -2 when done.
 */
package io.velsavio.capture.sdk.file;

import android.content.ContentValues;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import io.velsavio.capture.sdk.data.api.json.shotlist.ShotListItem;
import io.velsavio.capture.sdk.util.CaptureUtils;

public class FileCopyRequest implements Parcelable {

    private static final String TAG = FileCopyRequest.class.getSimpleName();
    public static final Creator<FileCopyRequest> CREATOR = new Creator<FileCopyRequest>() {
        @Override
        public FileCopyRequest createFromParcel(Parcel in) {
            return new FileCopyRequest(in);
        }

        @Override
        public FileCopyRequest[] newArray(int size) {
            return new FileCopyRequest[size];
        }
    };

    /**
     * Set by FileCopyTask while a copy runs and cleared in its onPostExecute or onCancelled; it is
     * parcelled but toContentValues does not write it.
     */
    public boolean inProgress;
    public Uri sourceUri;   // origin Uri
    public int status;
    private String projectId;
    /**
     * Private with no setter, so it is only filled from a parcel; toContentValues leaves it out.
     */
    private ShotListItem shotListItem;
    public String caption;
    public Uri thumbnailUri;    // generated from targetUri
    public Uri targetUri;   // target Uri after copying complets
    public String mediaSetting;

    public FileCopyRequest(Uri sourceUri, String projectId) {
        initialize(sourceUri, projectId);
    }

    /**
     * Same as the two-argument constructor plus mediaSetting; caption ends up null and projectId
     * keeps the value initialize gave it.
     */
    public FileCopyRequest(Uri sourceUri, String projectId, String mediaSetting) {
        initialize(sourceUri, projectId);
        this.caption = null;
        this.projectId = projectId;
        this.mediaSetting = mediaSetting;
    }

    private void initialize(Uri sourceUri, String projectId) {

        this.sourceUri = sourceUri;
        this.projectId = projectId;
        this.status = -2;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: inProgress as one byte, then
     * sourceUri, projectId, status, shotListItem, caption, targetUri, thumbnailUri, mediaSetting.
     * Adding or reordering a field needs the same change in both places.
     */
    private FileCopyRequest(Parcel in) {
        inProgress = in.readByte() != 0x00;
        sourceUri = in.readParcelable(Uri.class.getClassLoader());
        projectId = in.readString();
        status = in.readInt();
        shotListItem = in.readParcelable(ShotListItem.class.getClassLoader());
        caption = in.readString();
        targetUri = in.readParcelable(Uri.class.getClassLoader());
        thumbnailUri = in.readParcelable(Uri.class.getClassLoader());
        mediaSetting = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (inProgress ? 0x01 : 0x00));
        dest.writeParcelable(sourceUri, flags);
        dest.writeString(projectId);
        dest.writeInt(status);
        dest.writeParcelable(shotListItem, flags);
        dest.writeString(caption);
        dest.writeParcelable(targetUri, flags);
        dest.writeParcelable(thumbnailUri, flags);
        dest.writeString(mediaSetting);
    }

    /**
     * Setting the target also recomputes thumbnailUri with CaptureUtils.toThumbnailUri, so the two
     * stay paired; assigning the public targetUri field directly skips that.
     */
    public final void setTargetUri(Uri targetUri) {

        this.targetUri = targetUri;
        this.thumbnailUri = CaptureUtils.toThumbnailUri(targetUri);
    }

    /**
     * Maps the fields to column names, storing Uris as strings and null Uris as null values;
     * inProgress and shotListItem are not stored.
     */
    public final ContentValues toContentValues() {

        ContentValues contentValues = new ContentValues();
        contentValues.put("source_uri", (sourceUri != null) ? sourceUri.toString() : null);
        contentValues.put("thumbnail_uri", (thumbnailUri != null) ? thumbnailUri.toString() : null);
        contentValues.put("target_uri", (targetUri != null) ? targetUri.toString() : null);
        contentValues.put("project_id", projectId);
        contentValues.put("status", status);
        contentValues.put("caption", caption);
        contentValues.put("project_media_setting", mediaSetting);

        return contentValues;
    }
}
