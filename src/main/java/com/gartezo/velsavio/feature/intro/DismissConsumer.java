/*
 * Closes the presenter's view each time the subscribed stream emits, whatever value it carries.
 */
package com.gartezo.velsavio.feature.intro;

import io.reactivex.functions.Consumer;

final class DismissConsumer implements Consumer<Object> {
  private final IntroPresenter presenter;

  DismissConsumer(IntroPresenter presenter) {
    this.presenter = presenter;
  }

  @Override public final void accept(Object aVoid) {
    presenter.getView().close();
  }
}
