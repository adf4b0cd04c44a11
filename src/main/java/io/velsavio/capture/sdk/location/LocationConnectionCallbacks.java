/*
 * Handles connection events for the Google API client stored in a LocationHolder. On connect it
 * stores the fused provider's last known location in the holder; on suspension it asks the same
 * client to reconnect.
 */
package io.velsavio.capture.sdk.location;

import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;

public final class LocationConnectionCallbacks implements GoogleApiClient.ConnectionCallbacks {

    final LocationHolder holder;

    public LocationConnectionCallbacks(LocationHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onConnected(Bundle bundle) {

        try {
            // getLastLocation can return null when no fix is known. A missing location permission
            // raises SecurityException, which is logged, and lastLocation keeps its previous
            // value.
            holder.lastLocation = LocationServices.FusedLocationApi.getLastLocation(holder.client);
        } catch (SecurityException e) {
            Log.e(LocationHolder.TAG, ".onConnected() - Exception caught while getting the location", e);
        }
    }

    @Override
    public void onConnectionSuspended(int cause) {
        String TAG = LocationHolder.TAG;
        holder.client.reconnect();
    }
}
