/*
 * Bound to one msguid; markMessageRead runs it through doOnNext on the io scheduler, where it
 * ignores the item and calls the local store's removeSetting with that msguid and the current user
 * id.
 */
package io.velsavio.capture.sdk.feature.messaging.details;

import io.reactivex.functions.Consumer;

final class MarkReadSubscriber implements Consumer<Object> {
  private final MessageDetailsPresenterImpl presenter;

  private final String msguid;

  MarkReadSubscriber(MessageDetailsPresenterImpl paramMessageDetailsPresenterImpl, String paramString) {
    this.presenter = paramMessageDetailsPresenterImpl;
    this.msguid = paramString;
  }

  @Override
  public final void accept(Object paramObject) {
    MessageDetailsPresenterImpl.markReadInStore(this.presenter, this.msguid);
  }
}
