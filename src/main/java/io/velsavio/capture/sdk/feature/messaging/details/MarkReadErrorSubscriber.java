/*
 * Error consumer for the mark-as-read stream: it ignores the throwable and has the presenter log a
 * failure that names the current user id and the message's msguid.
 */
package io.velsavio.capture.sdk.feature.messaging.details;

import io.reactivex.functions.Consumer;

final class MarkReadErrorSubscriber implements Consumer {
  private final MessageDetailsPresenterImpl presenter;

  private final String msguid;

  MarkReadErrorSubscriber(MessageDetailsPresenterImpl paramMessageDetailsPresenterImpl, String paramString) {
    this.presenter = paramMessageDetailsPresenterImpl;
    this.msguid = paramString;
  }

  @Override
  public final void accept(Object paramObject) {
    MessageDetailsPresenterImpl.logMarkReadError(this.presenter, this.msguid);
  }
}
