/*
 * Stand-in for Firebase JobDispatcher's JobService (firebase-jobdispatcher, not served here). The
 * GooglePlayDriver stand-in starts it with ACTION_EXECUTE for each job whose trigger came; it stops
 * itself once no job it started is running.
 */
package com.firebase.jobdispatcher;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.HashSet;
import java.util.Set;

public abstract class JobService extends Service {

    public static final String ACTION_EXECUTE = "com.firebase.jobdispatcher.ACTION_EXECUTE";

    private final Set<JobParameters> running = new HashSet<>();
    private int lastStartId;

    /**
     * Returns whether work goes on in the background; if so the service calls jobFinished when
     * it is done.
     */
    public abstract boolean onStartJob(JobParameters job);

    /**
     * Returns whether the job should be retried.
     */
    public abstract boolean onStopJob(JobParameters job);

    /**
     * With needsReschedule the job runs again after its RetryStrategy's back-off.
     */
    public final void jobFinished(JobParameters job, boolean needsReschedule) {
        if (!running.remove(job)) {
            return;
        }
        if (needsReschedule) {
            new GooglePlayDriver(this).reschedule((Job) job);
        }
        if (running.isEmpty()) {
            stopSelf(lastStartId);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        lastStartId = startId;
        Job job = intent != null && ACTION_EXECUTE.equals(intent.getAction())
                ? GooglePlayDriver.take(intent.getIntExtra(GooglePlayDriver.EXTRA_JOB_ID, 0)) : null;
        if (job == null) {
            if (running.isEmpty()) {
                stopSelf(startId);
            }
            return START_NOT_STICKY;
        }
        running.add(job);
        if (!onStartJob(job)) {
            jobFinished(job, false);
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // Jobs still running are stopped; those that ask for it are retried.
        for (JobParameters job : running) {
            if (onStopJob(job)) {
                new GooglePlayDriver(this).reschedule((Job) job);
            }
        }
        running.clear();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
