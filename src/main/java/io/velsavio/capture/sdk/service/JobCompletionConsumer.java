package io.velsavio.capture.sdk.service;

import com.firebase.jobdispatcher.o;

import io.reactivex.c.e;

/**
 * Passes false for its job whenever a value arrives, the same value as the completion path.
 */
final class JobCompletionConsumer implements e {

    private final VelsavioJobService service;
    private final o job;

    JobCompletionConsumer(VelsavioJobService service, o job) {
        this.service = service;
        this.job = job;
    }

    @Override
    public final void a(Object result) {
        // finish job
        service.a(job, false);
    }
}
