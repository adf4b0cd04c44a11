/*
 * Loader base that obtains an SqlLocalDataSource at construction for its subclasses. It makes the
 * start and delivery steps final, so ResultLoader's caching logic runs unchanged.
 */
package io.velsavio.capture.sdk.loader;

import android.content.Context;

import io.velsavio.capture.sdk.scheduler.DefaultSchedulerProvider;
import io.velsavio.capture.sdk.data.local.SqlLocalDataSource;

public abstract class DataLoader<T> extends ResultLoader<T> {
    /**
     * Package-private so subclasses such as ShotlistLoader can query it.
     */
    SqlLocalDataSource database;

    protected DataLoader(Context context) {
        super(context);
        database = SqlLocalDataSource.getInstance(context, DefaultSchedulerProvider.getInstance());
    }

    @Override
    protected final void onStartLoading() {
        super.onStartLoading();
    }

    @Override
    public final void deliverResult(T data) {
        super.deliverResult(data);
    }
}
