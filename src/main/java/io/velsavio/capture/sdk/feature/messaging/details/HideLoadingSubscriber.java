/*
 * Consumer that ignores the emitted item and has the presenter turn its loading indicator off;
 * loadMessages attaches it to the remote refresh stream.
 */
package io.velsavio.capture.sdk.feature.messaging.details;

import io.reactivex.functions.Consumer;

final class HideLoadingSubscriber implements Consumer {
  private final MessageDetailsPresenterImpl presenter;

  HideLoadingSubscriber(MessageDetailsPresenterImpl paramMessageDetailsPresenterImpl) {
    this.presenter = paramMessageDetailsPresenterImpl;
  }

  @Override
  public final void accept(Object paramObject) {
    MessageDetailsPresenterImpl.hideLoading(this.presenter);
  }
}
