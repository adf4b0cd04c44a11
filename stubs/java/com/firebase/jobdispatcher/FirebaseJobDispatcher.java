/*
 * Stand-in for Firebase JobDispatcher's FirebaseJobDispatcher (firebase-jobdispatcher, not served
 * here): builds jobs and passes them to its Driver.
 */
package com.firebase.jobdispatcher;

public final class FirebaseJobDispatcher {

    public static final int SCHEDULE_RESULT_SUCCESS = 0;

    private final Driver driver;

    public FirebaseJobDispatcher(Driver driver) {
        this.driver = driver;
    }

    public Job.Builder newJobBuilder() {
        return new Job.Builder();
    }

    public void mustSchedule(Job job) {
        if (driver.schedule(job) != SCHEDULE_RESULT_SUCCESS) {
            throw new IllegalStateException("job could not be scheduled: " + job.getTag());
        }
    }
}
