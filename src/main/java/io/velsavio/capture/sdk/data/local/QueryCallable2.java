/*
 * Wraps a single message lookup in a Callable so it can run later, for example on an RxJava
 * scheduler. The store, uuid and projectId are captured when the object is built, and call passes
 * them to loadMessageById together with a distinct flag.
 */
package io.velsavio.capture.sdk.data.local;

import io.velsavio.capture.sdk.data.api.json.VelsavioMessage;

import java.util.concurrent.Callable;

/** Query callable for {@link SqlLocalDataSource}. */
final class QueryCallable2 implements Callable<VelsavioMessage> {

    private final SqlLocalDataSource store;
    private final boolean distinct;
    private final String uuid;
    private final String projectId;

    private QueryCallable2(
            SqlLocalDataSource store,
            String uuid,
            String projectId) {
        this.store = store;
        this.uuid = uuid;
        this.projectId = projectId;
        // No parameter sets this, so every instance passes true as the third argument of
        // loadMessageById.
        this.distinct = true;
    }

    public static Callable<VelsavioMessage> create(
            SqlLocalDataSource store,
            String uuid,
            String projectId) {
        return new QueryCallable2(store, uuid, projectId);
    }

    /**
     * The query runs only when call() is invoked.
     */
    @Override
    public VelsavioMessage call() {
        return store.loadMessageById(uuid, projectId, distinct);
    }
}
