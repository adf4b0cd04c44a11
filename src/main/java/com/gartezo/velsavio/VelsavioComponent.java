/*
 * Declares the single inject entry point for VelsavioApplication and a builder taking the
 * Application, a Logger and a SchedulerProvider; VelsavioApplication.onCreate sets all three,
 * calls build, then inject.
 */
package com.gartezo.velsavio;

import android.app.Application;

import io.velsavio.capture.sdk.log.Logger;
import io.velsavio.capture.sdk.scheduler.SchedulerProvider;

public interface VelsavioComponent {

    void inject(VelsavioApplication app);

    interface Builder {

        Builder application(Application application);

        Builder networkModule(Logger logger);

        Builder storageModule(SchedulerProvider schedulerProvider);

        VelsavioComponent build();
    }
}
