/*
 * Stand-in for Firebase JobDispatcher's RetryStrategy (firebase-jobdispatcher, not served here):
 * how long to wait, in seconds, before a job that asked to be rescheduled runs again.
 */
package com.firebase.jobdispatcher;

public final class RetryStrategy {

    public static final int RETRY_POLICY_EXPONENTIAL = 1;
    public static final int RETRY_POLICY_LINEAR = 2;

    public static final RetryStrategy DEFAULT_EXPONENTIAL = new RetryStrategy(RETRY_POLICY_EXPONENTIAL, 30, 3600);
    public static final RetryStrategy DEFAULT_LINEAR = new RetryStrategy(RETRY_POLICY_LINEAR, 30, 3600);

    private final int policy;
    private final int initialBackoff;
    private final int maximumBackoff;

    RetryStrategy(int policy, int initialBackoff, int maximumBackoff) {
        this.policy = policy;
        this.initialBackoff = initialBackoff;
        this.maximumBackoff = maximumBackoff;
    }

    /**
     * The wait in seconds before the given retry (1 for the first): initial, 2x, 4x... for the
     * exponential policy, initial, 2x, 3x... for the linear one, never more than the maximum.
     */
    int backoffFor(int retry) {
        long backoff = policy == RETRY_POLICY_EXPONENTIAL
                ? (long) initialBackoff << Math.min(retry - 1, 30)
                : (long) initialBackoff * retry;
        return (int) Math.min(backoff, maximumBackoff);
    }
}
