package io.velsavio.capture.sdk.data.local;

import io.velsavio.capture.sdk.data.local.row.AnalyticsRow;

import java.util.List;
import java.util.concurrent.Callable;

/** Clear callable for {@link SqlLocalDataSource}. */
public final class ClearCallable implements Callable<List<AnalyticsRow>> {

    private final SqlLocalDataSource store;

    private ClearCallable(SqlLocalDataSource store) {
        this.store = store;
    }

    public static Callable<List<AnalyticsRow>> create(SqlLocalDataSource store) {
        return new ClearCallable(store);
    }

    /**
     * Nothing touches the store until call() runs. The result is exactly what
     * getUnsentAnalyticsEvents returns.
     */
    @Override
    public List<AnalyticsRow> call() {
        return store.getUnsentAnalyticsEvents();
    }
}
