package io.velsavio.capture.sdk.feature.messaging.details;

import io.reactivex.c.e;

/**
 * Success callback for the refresh. It ignores the emitted value and turns the loading state off.
 */
final class HideLoadingSubscriber implements e {
  private final MessageDetailsPresenterImpl presenter;

  HideLoadingSubscriber(MessageDetailsPresenterImpl paramMessageDetailsPresenterImpl) {
    this.presenter = paramMessageDetailsPresenterImpl;
  }

  @Override
  public final void a(Object paramObject) {
    MessageDetailsPresenterImpl.hideLoading(this.presenter);
  }
}
