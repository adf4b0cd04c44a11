/*
 * Stand-in for Google Analytics' entry point (play-services-analytics-impl, not served here).
 * Google Analytics is an outside reporting service: this plain stand-in only hands out trackers
 * that log their hits, so that the code that tracks events runs.
 */
package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;

public final class GoogleAnalytics {
    private static GoogleAnalytics instance;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    /** Hits are logged at once, so there is no dispatch queue to time. */
    public void setLocalDispatchPeriod(int seconds) {
    }

    /** Screen starts and stops are reported with the hits, so nothing is kept for them. */
    public void reportActivityStart(Activity activity) {
    }

    public void reportActivityStop(Activity activity) {
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }

    /** A tracker configured from an XML resource; the resource id stands for its name. */
    public Tracker newTracker(int configResId) {
        return new Tracker("xml:" + configResId);
    }
}
