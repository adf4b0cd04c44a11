package io.velsavio.capture.sdk.loader;

import android.content.Context;

public abstract class ResultLoader<T> extends android.support.v4.content.AsyncTaskLoader<T> {
    T result;

    public ResultLoader(Context context) {
        super(context);
    }

    /**
     * Subclasses override this. With the default null, onStartLoading() skips delivery and calls
     * forceLoad() once.
     */
    public T getCachedResult () {
        return null;
    }

    @Override
    public void deliverResult(T result) {
        if (!isReset()) {
            this.result = result;
            if (isStarted()) {
                super.deliverResult(result);
            }
        }
    }

    @Override
    protected final void onReset() {
        super.onReset();
        cancelLoad();
        // The held result is dropped after the reset work.
        result = null;
    }

    @Override
    protected void onStartLoading() {
        // A non-null cached result is delivered at once and forceLoad() follows. If
        // takeContentChanged() is also true, forceLoad() runs a second time. With null, only the
        // second check calls forceLoad().
        result = getCachedResult ();
        if (result != null) {
            deliverResult(result);
            forceLoad();
        }

        if (takeContentChanged() || result == null) {
            forceLoad();
        }
    }

    @Override
    protected final void onStopLoading() {
        cancelLoad();
    }
}
