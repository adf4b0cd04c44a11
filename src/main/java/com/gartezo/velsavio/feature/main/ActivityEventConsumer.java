/*
 * Forwards every value it receives to the main presenter's contactSupport and ignores the value
 * itself; the presenter is fixed at construction.
 */
package com.gartezo.velsavio.feature.main;

import io.reactivex.functions.Consumer;

final class ActivityEventConsumer implements Consumer {

  private final MainPresenter presenter;

  ActivityEventConsumer(MainPresenter presenter) {
    this.presenter = presenter;
  }

  @Override
  public void accept(Object value) {
    presenter.contactSupport();
  }
}
