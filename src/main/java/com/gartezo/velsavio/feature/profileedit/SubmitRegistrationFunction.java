/*
 * Second step of a save. It ignores the avatar string from the first step and returns the
 * repository's register call, made with the prebuilt registration, the presenter's user id and the
 * session's current email.
 */
package com.gartezo.velsavio.feature.profileedit;

import io.reactivex.functions.Function;
import io.velsavio.capture.sdk.data.api.json.Registration;

final class SubmitRegistrationFunction implements Function {

  private final EditProfilePresenter presenter;

  private final Registration registration;

  SubmitRegistrationFunction(EditProfilePresenter presenter, Registration registration) {
    this.presenter = presenter;
    this.registration = registration;
  }

  @Override public final Object apply(Object sequence) {
    return presenter.repository.register(registration, presenter.userId, presenter.userSession.getEmail());
  }
}
