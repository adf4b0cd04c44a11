/*
 * Ends a JobDispatcher job once its work succeeds: accept ignores the result and calls jobFinished
 * on the stored service with rescheduling turned off.
 */
package io.velsavio.capture.sdk.service;

import com.firebase.jobdispatcher.JobParameters;

import io.reactivex.functions.Consumer;

final class JobCompletionConsumer implements Consumer {

    private final VelsavioJobService service;
    private final JobParameters job;

    JobCompletionConsumer(VelsavioJobService service, JobParameters job) {
        this.service = service;
        this.job = job;
    }

    @Override
    public final void accept(Object result) {
        // finish job
        service.jobFinished(job, false);
    }
}
