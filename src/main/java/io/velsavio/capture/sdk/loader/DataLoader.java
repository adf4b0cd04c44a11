package io.velsavio.capture.sdk.loader;

import android.content.Context;

import io.velsavio.capture.sdk.scheduler.DefaultSchedulerProvider;
import io.velsavio.capture.sdk.data.local.SqlLocalDataSource;

/**
 * Base loader that opens the shared SQL data source in its constructor, so subclasses can query
 * database during loads.
 */
public abstract class DataLoader<T> extends ResultLoader<T> {
    SqlLocalDataSource database;

    protected DataLoader(Context context) {
        super(context);
        database = SqlLocalDataSource.getInstance(context, DefaultSchedulerProvider.getInstance());
    }

    @Override
    protected final void j() {
        super.j();
    }

    @Override
    public final void a(T data) {
        super.a(data);
    }
}
