/*
 * Holds the messaging repository and scheduler provider used on the analytics send path. The
 * constructor fails at once if either is null, so readers of the public final fields need no null
 * checks.
 */
package io.velsavio.capture.sdk.util.analytics;

import io.velsavio.capture.sdk.util.CaptureUtils;
import io.velsavio.capture.sdk.scheduler.SchedulerProvider;

public final class Dependencies {
    public final MessagingRepository messagingRepository;
    public final SchedulerProvider schedulerProvider;


    public Dependencies(MessagingRepository messagingRepository,
                        SchedulerProvider schedulerProvider) {
        this.messagingRepository = CaptureUtils.requireNonNullWithMessage(messagingRepository,
                "messaging repository cannot be null");
        this.schedulerProvider = CaptureUtils.requireNonNullWithMessage(schedulerProvider,
                "scheduler provider cannot be null");
    }

}
