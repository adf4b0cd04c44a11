/*
 * Ends a successful save by ignoring the returned value, hiding the loading indicator and closing
 * the edit screen.
 */
package com.gartezo.velsavio.feature.profileedit;

import io.reactivex.functions.Consumer;

final class SaveCompleteConsumer implements Consumer {

  private final EditProfilePresenter presenter;

  SaveCompleteConsumer(EditProfilePresenter presenter) {
    this.presenter = presenter;
  }

  @Override public final void accept(Object response) {
    presenter.view.showLoading(false);
    presenter.view.closeScreen();
  }
}
