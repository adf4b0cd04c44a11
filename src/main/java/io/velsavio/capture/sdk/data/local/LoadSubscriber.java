package io.velsavio.capture.sdk.data.local;

import io.reactivex.q;

/** Load subscriber for {@link SqlLocalDataSource}. */
final class LoadSubscriber implements io.reactivex.s {

    private final SqlLocalDataSource store;
    private final boolean flag;
    private final String uuid;

    /**
     * flag is false for every instance and is passed unchanged to store.execute.
     */
    LoadSubscriber(SqlLocalDataSource store, String uuid) {
        this.store = store;
        this.uuid = uuid;
        this.flag = false;
    }

    @Override
    public void a(final q e)  {
        store.execute(uuid,flag,e);
    }
}
