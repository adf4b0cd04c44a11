package io.velsavio.capture.sdk.feature.messaging.details;

import io.reactivex.functions.Consumer;

/**
 * Success callback for the thread's opening message when its conversation is not started yet. It
 * ignores the value and tells the view the refresh is done.
 */
final class LoadOlderSubscriber implements Consumer {
  private final MessageDetailsPresenterImpl presenter;

  LoadOlderSubscriber(MessageDetailsPresenterImpl paramMessageDetailsPresenterImpl) {
    this.presenter = paramMessageDetailsPresenterImpl;
  }

  @Override
  public final void accept(Object paramObject) {
    MessageDetailsPresenterImpl.notifyRefreshDone(this.presenter);
  }
}
