/*
 * Supplies the schedulers used for background I/O and main-thread work.
 */
package io.velsavio.capture.sdk.scheduler;

import io.reactivex.Scheduler;

public interface SchedulerProvider
{
	Scheduler ioScheduler();

	Scheduler mainScheduler();
}
