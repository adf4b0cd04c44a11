/*
 * Shared no-op success consumer: persistEvent subscribes with it because a stored event needs no
 * further handling, and errors go to a separate handler.
 */
package io.velsavio.capture.sdk.util.analytics;

final class DispatchConsumer implements io.reactivex.functions.Consumer<Object> {
    private static final DispatchConsumer instance = new DispatchConsumer();


    private DispatchConsumer() {
    }


    public static io.reactivex.functions.Consumer<Object> getInstance() {
        return instance;
    }


    /**
     * @param o The result
     */
    @Override
    public final void accept(Object o) {
    }

}
