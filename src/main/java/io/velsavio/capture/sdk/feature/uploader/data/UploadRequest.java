/*
 * Carries what prepareUpload needs for one upload (source URI, crew id, uuid, caption, shot list
 * item and retry flag) and can be passed inside a Bundle or Intent as a Parcelable.
 */
package io.velsavio.capture.sdk.feature.uploader.data;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import io.velsavio.capture.sdk.data.api.json.shotlist.ShotListItem;

public class UploadRequest implements Parcelable {
	public Uri uri;
	/**
	 * Package-private so that PreparedUpload.prepareUpload, in the same package, reads these
	 * fields directly.
	 */
	String crew;
	String uuid;
	String caption;
	ShotListItem shotListItem;
	boolean retryable;

	public UploadRequest(Uri file, String crewId, String uuid, String caption, ShotListItem shotListItem, boolean retryable) {
		this.uri = file;
		this.shotListItem = shotListItem;
		this.crew = crewId;
		this.uuid = uuid;
		this.caption = caption;
		this.retryable = retryable;
	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them: retry flag byte, uri, shot list
	 * item, then crew, uuid and caption; changing one side without the other mixes up the fields.
	 */
	private UploadRequest(Parcel in) {
		super();
		retryable = in.readByte() != 0;
		uri = in.readParcelable(Uri.class.getClassLoader());
		shotListItem = in.readParcelable(ShotListItem.class.getClassLoader());
		crew = in.readString();
		uuid = in.readString();
		caption = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		// Written as 1 or 0 and read back as true for any non-zero byte.
		parcel.writeByte((byte) (retryable ? 1 : 0));
		parcel.writeParcelable(uri, flags);
		parcel.writeParcelable(shotListItem, flags);
		parcel.writeString(crew);
		parcel.writeString(uuid);
		parcel.writeString(caption);

	}

	public static final Creator<UploadRequest> CREATOR = new Creator<UploadRequest>() {
		@Override
		public UploadRequest createFromParcel(Parcel in) {
			return new UploadRequest(in);
		}

		@Override
		public UploadRequest[] newArray(int size) {
			return new UploadRequest[size];
		}
	};
}
