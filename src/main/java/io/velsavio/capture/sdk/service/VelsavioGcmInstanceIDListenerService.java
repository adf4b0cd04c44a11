package io.velsavio.capture.sdk.service;

import android.content.Intent;

import com.google.android.gms.iid.InstanceIDListenerService;

/**
 * On an instance ID token refresh, starts VelsavioPushService with an empty intent.
 */
public class VelsavioGcmInstanceIDListenerService extends InstanceIDListenerService {

    public static final String tag = VelsavioGcmInstanceIDListenerService.class.getSimpleName();

    public VelsavioGcmInstanceIDListenerService() {
    }

    @Override
    public void onTokenRefresh() {
        Intent intent = new Intent(this, VelsavioPushService.class);

        this.startService(intent);
    }
}
