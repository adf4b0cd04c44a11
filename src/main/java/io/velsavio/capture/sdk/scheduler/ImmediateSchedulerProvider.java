/*
 * Runs both kinds of work on the trampoline scheduler, so tasks execute in order on the calling
 * thread.
 */
package io.velsavio.capture.sdk.scheduler;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

public final class ImmediateSchedulerProvider implements SchedulerProvider
{
	@Override
	public final Scheduler ioScheduler()
	{
		return Schedulers.trampoline();
	}

	@Override
	public final Scheduler mainScheduler()
	{
		return Schedulers.trampoline();
	}
}
