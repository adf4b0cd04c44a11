/*
 * RxJava consumer that tells the presenter to hide the loading spinner for every value it accepts;
 * the value itself is ignored.
 */
package io.velsavio.capture.sdk.feature.messaging.conversations;

import io.reactivex.functions.Consumer;

final class RefreshErrorConsumer implements Consumer {
  private final ConversationsPresenter fragment;

  RefreshErrorConsumer(ConversationsPresenter fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void accept(Object it) {
    // indicate that refresh was done
    fragment.hideLoading();
  }
}
