package io.velsavio.capture.sdk.data.local;

import java.util.concurrent.Callable;

/** Clear callable for {@link SqlLocalDataSource}. */
public final class ClearCallable implements Callable<Integer> {

    private final SqlLocalDataSource store;

    private ClearCallable(SqlLocalDataSource store) {
        this.store = store;
    }

    public static Callable<Integer> create(SqlLocalDataSource store) {
        return new ClearCallable(store);
    }

    /**
     * Nothing touches the store until call() runs. The result is exactly what executeClear
     * returns.
     */
    @Override
    public Integer call() {
        return store.executeClear();
    }
}
