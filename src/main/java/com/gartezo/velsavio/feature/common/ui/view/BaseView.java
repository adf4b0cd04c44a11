package com.gartezo.velsavio.feature.common.ui.view;

/**
 * Screen callbacks of an activity that saves settings and can log the user out.
 */
public interface BaseView {

    void onSettingsSaved();

    void trackSignIn(String source);

    void onLogOutRequested();

    void onMobileDataToggled();

    void showError(String message);

    void closeScreen();
}
