/*
 * Stand-in for Google Analytics' Tracker (play-services-analytics-impl, not served here): it
 * logs each hit it is given instead of sending it to Google's servers.
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {
    private final String trackingId;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void send(Map<String, String> params) {
        Log.d("GoogleAnalytics", trackingId + " " + params);
    }
}
