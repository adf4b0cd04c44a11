/*
 * Writes one debug line per activity transition: the activity's simple class name, a space, then
 * the transition word, tagged with this class's simple name. It keeps no state between callbacks,
 * so one instance can receive the callbacks of every activity.
 */
package com.gartezo.velsavio.helper.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

/**
 * Monitors the activity transitions of the app (fragments are not reported) and logs each one.
 */
public class LifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    private static final String TAG = LifecycleCallbacks.class.getSimpleName();

    private void log(Activity activity, String transition) {
        Log.d(TAG, activity.getClass().getSimpleName() + " " + transition);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        log(activity, "created");
    }

    @Override
    public void onActivityStarted(Activity activity) {
        log(activity, "started");
    }

    @Override
    public void onActivityResumed(Activity activity) {
        log(activity, "resumed");
    }

    @Override
    public void onActivityPaused(Activity activity) {
        log(activity, "paused");
    }

    @Override
    public void onActivityStopped(Activity activity) {
        log(activity, "stopped");
    }

    /**
     * Saving instance state logs nothing, so the log shows six of the seven callbacks: created,
     * started, resumed, paused, stopped and destroyed.
     */
    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        log(activity, "destroyed");
    }
}
