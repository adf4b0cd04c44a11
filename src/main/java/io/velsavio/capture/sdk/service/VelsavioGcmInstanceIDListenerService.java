/*
 * Reacts to an instance ID token refresh by starting the push registration service with an
 * explicit intent that carries no extras; that service fetches and registers the new token.
 */
package io.velsavio.capture.sdk.service;

import android.content.Intent;

import com.google.android.gms.iid.InstanceIDListenerService;

/**
 * On an instance ID token refresh, starts VelsavioPushRegistrationService to register again.
 */
public class VelsavioGcmInstanceIDListenerService extends InstanceIDListenerService {

    public static final String tag = VelsavioGcmInstanceIDListenerService.class.getSimpleName();

    public VelsavioGcmInstanceIDListenerService() {
    }

    @Override
    public void onTokenRefresh() {
        Intent intent = new Intent(this, VelsavioPushRegistrationService.class);

        this.startService(intent);
    }
}
