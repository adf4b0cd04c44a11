/*
 * Stand-in for Firebase JobDispatcher's JobParameters (firebase-jobdispatcher, not served here):
 * what a JobService is told about the job it runs.
 */
package com.firebase.jobdispatcher;

import android.os.Bundle;

public interface JobParameters {

    String getService();

    String getTag();

    JobTrigger getTrigger();

    boolean isRecurring();

    boolean shouldReplaceCurrent();

    RetryStrategy getRetryStrategy();

    Bundle getExtras();
}
