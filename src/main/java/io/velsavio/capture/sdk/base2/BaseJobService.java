/*
 * Base for Firebase JobDispatcher job services that receive a logger and a scheduler provider by
 * injection.
 */
package io.velsavio.capture.sdk.base2;

import io.velsavio.capture.sdk.log.Logger;
import io.velsavio.capture.sdk.log.NoOpLogger;
import io.velsavio.capture.sdk.scheduler.ImmediateSchedulerProvider;
import io.velsavio.capture.sdk.scheduler.SchedulerProvider;

public abstract class BaseJobService extends com.firebase.jobdispatcher.JobService {
    Logger logger;

    protected SchedulerProvider reporter;

    /**
     * These defaults keep both fields non-null until injection in onCreate replaces them.
     */
    public BaseJobService() {
        logger = new NoOpLogger();
        reporter = new ImmediateSchedulerProvider();
    }

    @Override public void onCreate() {
        super.onCreate();
        dagger.android.AndroidInjection.inject(this);
    }
}
