/*
 * Base for Android services that receive a logger and a scheduler provider by injection. It keeps
 * a composite of subscriptions that clearDisposables can dispose.
 */
package io.velsavio.capture.sdk.base2;

import android.app.Service;

import io.velsavio.capture.sdk.log.Logger;
import io.velsavio.capture.sdk.log.NoOpLogger;
import io.velsavio.capture.sdk.scheduler.ImmediateSchedulerProvider;
import io.velsavio.capture.sdk.scheduler.SchedulerProvider;

public abstract class BaseService extends Service {
    private static final String TAG = BaseService.class.getCanonicalName();
    protected io.reactivex.disposables.CompositeDisposable disposables;
    /**
     * These field defaults hold until injection in onCreate replaces them, so clearDisposables
     * always has a logger to warn with.
     */
    @SuppressWarnings("WeakerAccess") Logger logger = new NoOpLogger();
    protected SchedulerProvider reporter = new ImmediateSchedulerProvider();

    @Override public void onCreate() {
        super.onCreate();
        dagger.android.AndroidInjection.inject(this);
    }

    public final void clearDisposables() {
        if (disposables == null) {
            logger.warn(TAG, "Clearing a non existing composite disposable");
        } else {
            disposables.dispose();
        }
    }
}
