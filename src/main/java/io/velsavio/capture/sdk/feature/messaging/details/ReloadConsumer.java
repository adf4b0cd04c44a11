/*
 * Consumer that ignores the emitted item and calls MessageDetailsPresenterImpl.doReloadOnLaunch
 * with the presenter given at construction.
 */
package io.velsavio.capture.sdk.feature.messaging.details;

import io.reactivex.functions.Consumer;

final class ReloadConsumer implements Consumer {

    private final MessageDetailsPresenterImpl presenter;

    ReloadConsumer(MessageDetailsPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void accept(Object o) {
        MessageDetailsPresenterImpl.doReloadOnLaunch(presenter);
    }
}
