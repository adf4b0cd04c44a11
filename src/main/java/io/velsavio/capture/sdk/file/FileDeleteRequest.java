/*
 * Carries the media Uri, its thumbnail Uri and an upload id for one deletion, written to and read
 * from a Parcel in a fixed field order; FileDeleteTask reads all three fields.
 */
package io.velsavio.capture.sdk.file;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Defines the characteristics of a media file delete request
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public class FileDeleteRequest implements Parcelable {

    public static final Creator<FileDeleteRequest> CREATOR = new Creator<FileDeleteRequest>() {
        @Override
        public FileDeleteRequest createFromParcel(Parcel in) {
            return new FileDeleteRequest(in);
        }

        @Override
        public FileDeleteRequest[] newArray(int size) {
            return new FileDeleteRequest[size];
        }
    };

    public Uri targetUri;    // media Uri to delete
    // thumbnailUri and uploadId are package-private, so only classes in this package, such as
    // FileDeleteTask, read them.
    Uri thumbnailUri;   // thumbnail Uri
    String uploadId;

    public FileDeleteRequest(Uri targetUri, Uri thumbnailUri, String uploadId) {

        this.targetUri = targetUri;
        this.thumbnailUri = thumbnailUri;
        this.uploadId = uploadId;
    }

    // Reads targetUri, thumbnailUri and uploadId in the same order writeToParcel writes them, so
    // the two must change together.
    private FileDeleteRequest(Parcel in) {
        targetUri = in.readParcelable(Uri.class.getClassLoader());
        thumbnailUri = in.readParcelable(Uri.class.getClassLoader());
        uploadId = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(targetUri, flags);
        dest.writeParcelable(thumbnailUri, flags);
        dest.writeString(uploadId);
    }
}
