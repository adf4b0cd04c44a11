package io.velsavio.capture.sdk.data.local;

import io.reactivex.SingleEmitter;

/** Load subscriber for {@link SqlLocalDataSource}. */
final class LoadSubscriber implements io.reactivex.SingleOnSubscribe {

    private final SqlLocalDataSource store;
    private final boolean flag;
    private final String uuid;

    /**
     * flag is false for every instance and is passed unchanged to store.countMessagesByReadState.
     */
    LoadSubscriber(SqlLocalDataSource store, String uuid) {
        this.store = store;
        this.uuid = uuid;
        this.flag = false;
    }

    @Override
    public void subscribe(final SingleEmitter e)  {
        store.countMessagesByReadState(uuid,flag,e);
    }
}
