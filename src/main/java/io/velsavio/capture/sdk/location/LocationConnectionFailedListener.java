/*
 * Receives connection failures of the Google API client for a LocationHolder, and leaves the
 * holder unchanged when one arrives.
 */
package io.velsavio.capture.sdk.location;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

public final class LocationConnectionFailedListener implements GoogleApiClient.OnConnectionFailedListener {

    final LocationHolder holder;

    public LocationConnectionFailedListener(LocationHolder holder) {

        this.holder = holder;
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        new StringBuilder("Google API Client - Connection failed: ").append(result.toString());
    }
}
