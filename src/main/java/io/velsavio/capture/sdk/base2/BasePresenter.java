/*
 * Base presenter that holds its view weakly and groups its Rx subscriptions so that unsubscribe
 * can cancel them together. Because the reference is weak, a presenter that outlives its screen
 * does not keep the view alive, and getView can return null. Subclasses register work with
 * addDisposable and rely on unsubscribe to dispose it.
 */
package io.velsavio.capture.sdk.base2;

import io.velsavio.capture.sdk.util.CaptureUtils;
import io.velsavio.capture.sdk.log.Logger;
import io.velsavio.capture.sdk.log.NoOpLogger;
import io.velsavio.capture.sdk.scheduler.ImmediateSchedulerProvider;
import io.velsavio.capture.sdk.scheduler.SchedulerProvider;

import java.lang.ref.WeakReference;

public abstract class BasePresenter<V extends ScreenView<?>> implements Presenter<V> {
    private static final String TAG = BasePresenter.class.getCanonicalName();

    public Logger logger;

    protected SchedulerProvider reporter;

    private io.reactivex.disposables.CompositeDisposable disposables;

    private WeakReference<V> viewRef;

    /**
     * The logger and reporter get working defaults here, and a null view is rejected at
     * construction.
     */
    @SuppressWarnings("WeakerAccess") protected BasePresenter(final V v) {
        logger = new NoOpLogger();
        reporter = new ImmediateSchedulerProvider();
        viewRef = new WeakReference<>(
                CaptureUtils.requireNonNullWithMessage(v, "view cannot be null")
        );
    }

    public final V getView() {
        return viewRef.get();
    }

    @Override public void subscribe() {
        new StringBuilder(".subscribe() [").append(getView().getClass().getCanonicalName()).append("]");
    }

    @Override public void unsubscribe() {
        new StringBuilder(".unsubscribe() [").append(getView().getClass().getCanonicalName()).append("]");
        clearDisposables();
    }

    public final void addDisposable(final io.reactivex.disposables.Disposable disposable) {
        // A disposed CompositeDisposable disposes anything added to it at once. So after
        // unsubscribe has disposed the composite, the next addDisposable starts a fresh one
        // instead of losing the new subscription.
        if (disposables == null || disposables.isDisposed()) {
            disposables = new io.reactivex.disposables.CompositeDisposable();
        }
        disposables.add(disposable);
    }

    public final void clearDisposables() {
        if (disposables == null) {
            logger.warn(TAG, "Clearing a non existing composite disposable");
        } else {
            disposables.dispose();
        }
    }
}
