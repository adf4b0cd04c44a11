/*
 * A lazily created singleton that returns RxJava's shared I/O scheduler for background work and
 * the Android main-thread scheduler.
 */
package io.velsavio.capture.sdk.scheduler;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public final class DefaultSchedulerProvider implements SchedulerProvider
{
	private static DefaultSchedulerProvider instance;

	private DefaultSchedulerProvider()
	{
		//no-op
	}

	/**
	 * Synchronized so that concurrent first calls still create only one instance.
	 */
	public static synchronized DefaultSchedulerProvider getInstance()
	{
		if ( instance == null )
		{
			instance = new DefaultSchedulerProvider();
		}
		return instance;
	}

	@Override
	public final Scheduler ioScheduler()
	{
		return Schedulers.io();
	}

	@Override
	public final Scheduler mainScheduler()
	{
		return AndroidSchedulers.mainThread();
	}
}
