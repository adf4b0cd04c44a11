package io.velsavio.capture.sdk.data.api.json;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An entry of a project's "browse" list. ProjectDetails parcels the list, so entries are
 * Parcelable; no field of an entry is read by the app.
 */
public class Browse implements Parcelable {

    public Browse() {
    }

    protected Browse(Parcel in) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Parcelable.Creator<Browse> CREATOR = new Parcelable.Creator<Browse>() {
        @Override
        public Browse createFromParcel(Parcel in) {
            return new Browse(in);
        }

        @Override
        public Browse[] newArray(int size) {
            return new Browse[size];
        }
    };
}
