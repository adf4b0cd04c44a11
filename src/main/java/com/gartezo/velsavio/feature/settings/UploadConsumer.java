/*
 * Handles a logout request from the settings screen. It shows loading and then picks one of three
 * paths: anonymous accounts go to sign-up with the stored project id, a running upload service
 * gets logout progress shown, and otherwise the service is stopped and the account logged out.
 */
package com.gartezo.velsavio.feature.settings;

import io.reactivex.functions.Consumer;

final class UploadConsumer implements Consumer<Object> {

    private final SettingsPresenterImpl presenter;

    UploadConsumer(SettingsPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void accept(Object o) {
        presenter.getView().showLoading(true);
        if (presenter.authenticationRepository.isAnonymousAccount()) {
            presenter.getView().showSignUp(presenter.userSession.getProjectId());
        } else {
            if (presenter.uploadServiceHelper.isRunning()) {
                presenter.getView().showLogOutProgress();
            } else {
                presenter.uploadServiceHelper.stop();
                presenter.authenticationRepository.logout();
            }
        }
    }
}
