/*
 * Stand-in for Firebase JobDispatcher's Job (firebase-jobdispatcher, not served here): a job built
 * by FirebaseJobDispatcher.newJobBuilder() and run by the JobService it names.
 */
package com.firebase.jobdispatcher;

import android.os.Bundle;

/**
 * Holds a job's settings as its builder left them, plus a retries counter that the driver raises
 * on each reschedule to pick the next back-off; build() refuses recurring jobs, which the
 * library's dispatcher accepts and runs again and again.
 */
public final class Job implements JobParameters {

    private final String service;
    private final String tag;
    private final JobTrigger trigger;
    private final boolean recurring;
    private final boolean replaceCurrent;
    private final RetryStrategy retryStrategy;
    private final Bundle extras;

    /** Runs so far that ended asking to be rescheduled. */
    int retries;

    private Job(Builder builder) {
        this.service = builder.serviceClass.getName();
        this.tag = builder.tag;
        this.trigger = builder.trigger;
        this.recurring = builder.recurring;
        this.replaceCurrent = builder.replaceCurrent;
        this.retryStrategy = builder.retryStrategy;
        this.extras = builder.extras;
    }

    @Override
    public String getService() {
        return service;
    }

    @Override
    public String getTag() {
        return tag;
    }

    @Override
    public JobTrigger getTrigger() {
        return trigger;
    }

    @Override
    public boolean isRecurring() {
        return recurring;
    }

    @Override
    public boolean shouldReplaceCurrent() {
        return replaceCurrent;
    }

    @Override
    public RetryStrategy getRetryStrategy() {
        return retryStrategy;
    }

    @Override
    public Bundle getExtras() {
        return extras;
    }

    public static final class Builder {
        private Class<? extends JobService> serviceClass;
        private String tag;
        private JobTrigger trigger = Trigger.NOW;
        private boolean recurring;
        private boolean replaceCurrent;
        private RetryStrategy retryStrategy = RetryStrategy.DEFAULT_EXPONENTIAL;
        private Bundle extras;

        Builder() {
        }

        public Builder setService(Class<? extends JobService> serviceClass) {
            this.serviceClass = serviceClass;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setTrigger(JobTrigger trigger) {
            this.trigger = trigger;
            return this;
        }

        public Builder setRecurring(boolean recurring) {
            this.recurring = recurring;
            return this;
        }

        public Builder setReplaceCurrent(boolean replaceCurrent) {
            this.replaceCurrent = replaceCurrent;
            return this;
        }

        public Builder setRetryStrategy(RetryStrategy retryStrategy) {
            this.retryStrategy = retryStrategy;
            return this;
        }

        public Builder setExtras(Bundle extras) {
            this.extras = extras;
            return this;
        }

        /**
         * Like the library's validator: a job needs a service, a tag and a trigger, and recurring
         * jobs are not run by this stand-in.
         */
        public Job build() {
            if (serviceClass == null || tag == null || trigger == null) {
                throw new IllegalArgumentException("a job needs a service, a tag and a trigger");
            }
            if (recurring) {
                throw new IllegalArgumentException("recurring jobs are not supported");
            }
            return new Job(this);
        }
    }
}
