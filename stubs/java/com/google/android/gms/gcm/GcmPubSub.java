/*
 * Stand-in for GCM's GcmPubSub (play-services-gcm, not served here). GCM is a push service that
 * can't be had: a subscription to a topic is only logged.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class GcmPubSub {
    private static GcmPubSub instance;

    public static synchronized GcmPubSub getInstance(Context context) {
        if (instance == null) {
            instance = new GcmPubSub();
        }
        return instance;
    }

    public void subscribe(String registrationToken, String topic, Bundle extras) {
        if (registrationToken == null || !topic.startsWith("/topics/")) {
            throw new IllegalArgumentException("Invalid token or topic: " + topic);
        }
        Log.d("GcmPubSub", "subscribed to " + topic);
    }
}
