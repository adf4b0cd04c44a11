/*
 * Stand-in for Firebase JobDispatcher's GooglePlayDriver (firebase-jobdispatcher, not served
 * here). Google Play's scheduler can't be had, so jobs run in this process: when a job's trigger
 * comes (at once, or at the start of its execution window) its JobService is started with
 * ACTION_EXECUTE, and a job that ends asking to be rescheduled runs again after the back-off of its
 * RetryStrategy. Jobs live in memory only.
 */
package com.firebase.jobdispatcher;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

public final class GooglePlayDriver implements Driver {

    static final String EXTRA_JOB_ID = "com.firebase.jobdispatcher.JOB_ID";

    /** Jobs waiting for their trigger, by id, and the id waiting under each tag. */
    private static final Map<Integer, Job> waiting = new HashMap<>();
    private static final Map<String, Integer> waitingTags = new HashMap<>();
    private static int nextId;

    private final Context context;
    private final Handler handler;

    public GooglePlayDriver(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public int schedule(Job job) {
        long delaySeconds = job.getTrigger() instanceof JobTrigger.ExecutionWindowTrigger
                ? ((JobTrigger.ExecutionWindowTrigger) job.getTrigger()).getWindowStart() : 0;
        post(job, delaySeconds);
        return FirebaseJobDispatcher.SCHEDULE_RESULT_SUCCESS;
    }

    /**
     * Runs the job again after its retry strategy's back-off.
     */
    void reschedule(Job job) {
        job.retries++;
        post(job, job.getRetryStrategy().backoffFor(job.retries));
    }

    private void post(Job job, long delaySeconds) {
        final Integer id;
        synchronized (waiting) {
            // A job whose tag is already waiting takes its place only when asked to replace it.
            Integer current = waitingTags.get(job.getTag());
            if (current != null && job.shouldReplaceCurrent()) {
                waiting.remove(current);
                handler.removeCallbacksAndMessages(current);
            }
            // The same Integer is the handler token, which is matched by identity.
            id = ++nextId;
            waiting.put(id, job);
            waitingTags.put(job.getTag(), id);
        }
        handler.postAtTime(() -> execute(id), id, SystemClock.uptimeMillis() + delaySeconds * 1000);
    }

    private void execute(Integer id) {
        Job job;
        synchronized (waiting) {
            job = waiting.get(id);
            if (job != null && id.equals(waitingTags.get(job.getTag()))) {
                waitingTags.remove(job.getTag());
            }
        }
        if (job != null) {
            context.startService(new Intent(JobService.ACTION_EXECUTE)
                    .setClassName(context, job.getService())
                    .putExtra(EXTRA_JOB_ID, id));
        }
    }

    /**
     * Hands a started job to its JobService; null when it is unknown or was replaced.
     */
    static Job take(int id) {
        synchronized (waiting) {
            return waiting.remove(id);
        }
    }
}
