package io.velsavio.capture.sdk.feature.messaging.details;

import io.reactivex.c.e;

/**
 * Logs the user id and msguid of a failed read write. The markedAsRead entry stays set.
 */
final class MarkReadErrorSubscriber implements e {
  private final MessageDetailsPresenterImpl presenter;

  private final String msguid;

  MarkReadErrorSubscriber(MessageDetailsPresenterImpl paramMessageDetailsPresenterImpl, String paramString) {
    this.presenter = paramMessageDetailsPresenterImpl;
    this.msguid = paramString;
  }

  @Override
  public final void a(Object paramObject) {
    MessageDetailsPresenterImpl.logMarkReadError(this.presenter, this.msguid);
  }
}
