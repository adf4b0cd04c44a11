/*
 * Opens the project's privacy policy URL on each emitted click; projectDetails must already be
 * loaded or this throws a NullPointerException.
 */
package com.gartezo.velsavio.feature.intro;

import io.reactivex.functions.Consumer;

final class PrivacyPolicyClickConsumer implements Consumer<Object> {
  private final IntroPresenter presenter;

  PrivacyPolicyClickConsumer(IntroPresenter presenter) {
    this.presenter = presenter;
  }

  @Override public final void accept(Object aVoid) {
    presenter.getView().openUrl(presenter.projectDetails.getPrivacyPolicy());
  }
}
