/*
 * Pairs the settings presenter and view with the login contracts, each interface naming the other
 * as its type argument.
 */
package com.gartezo.velsavio.feature.settings;

import io.velsavio.capture.sdk.feature.login.LoginContract;

public interface SettingsContract2 {

  interface Presenter extends LoginContract.LoginPresenterContract<SettingsContract2.View> {
  }

  interface View extends LoginContract.LoginViewContract<SettingsContract2.Presenter> {
  }
}
