/*
 * Mutable shared state for location lookup: the context, the Google API client, and the last
 * location written by LocationConnectionCallbacks.
 */
package io.velsavio.capture.sdk.location;

import android.content.Context;
import android.location.Location;

import com.google.android.gms.common.api.GoogleApiClient;

public class LocationHolder {

    static final String TAG = LocationHolder.class.getSimpleName();

    public Context context;
    /**
     * Not set by the constructor, so it must be assigned before the connection callbacks run,
     * because both of them dereference it.
     */
    public GoogleApiClient client;
    public Location lastLocation;

    public LocationHolder(Context context) {
        this.context = context;

    }
}
