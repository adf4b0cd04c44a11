/*
 * Stand-in for GCM's InstanceIDListenerService (play-services-iid, not served here). GCM is a
 * push service that can't be had: the host starts this service to tell the app that its token
 * must be refreshed, and onTokenRefresh runs.
 */
package com.google.android.gms.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class InstanceIDListenerService extends Service {

    public void onTokenRefresh() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        onTokenRefresh();
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
